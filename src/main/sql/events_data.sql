-- Personal events; the app adds the rows.
CREATE TABLE EventInfo (
    _Id INTEGER PRIMARY KEY AUTOINCREMENT,
    Date INTEGER,
    Month INTEGER,
    Year INTEGER,
    EventType INTEGER,
    EventName TEXT,
    RepeatInterval INTEGER
);
