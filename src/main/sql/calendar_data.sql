-- Calendar data for 2021 and 2022, made by rules from the date alone. The values are
-- approximations: tidi, paksham and masam come from the moon's mean phase, nakshatra from the
-- moon's mean sidereal longitude, aayanam from the sun's mean sidereal longitude, all taken at a
-- 6:00 IST sunrise; rahu kalam, yamagandam and durmuhurtham go by weekday; varjyam and amrutha
-- kalam by nakshatra; festivals and special days are a few fixed dates.

CREATE TABLE DayInfo (
    _Id INTEGER PRIMARY KEY, Year INTEGER, MonthNum INTEGER, Month TEXT, Date INTEGER, Day TEXT,
    Masam TEXT, Dhurmuhurtham TEXT, Varjyam TEXT, Tidi TEXT, Nakshatram TEXT, Amruthakalam TEXT,
    Festival TEXT, SpecialDays TEXT, FestivalInEn TEXT, Paksham TEXT, Aayanam TEXT);
CREATE TABLE WeekInfo (Day TEXT, Rahukalam TEXT, Yamagandam TEXT);
CREATE TABLE Months (
    _Id INTEGER PRIMARY KEY, Year INTEGER, MonthNum INTEGER, Month TEXT, P_date TEXT, A_date TEXT,
    TeluguYear TEXT);
CREATE TABLE muhurat_marriage (Year INTEGER, TimeFrom TEXT, TimeTo TEXT, Nakshatram TEXT);
CREATE TABLE muhurat_HouseWarming (Year INTEGER, TimeFrom TEXT, TimeTo TEXT, Nakshatram TEXT);
CREATE TABLE muhurat_Naming (Year INTEGER, TimeFrom TEXT, TimeTo TEXT, Nakshatram TEXT);
CREATE TABLE muhurat_BuyVehicle (Year INTEGER, TimeFrom TEXT, TimeTo TEXT, Nakshatram TEXT);

CREATE TEMP TABLE month_names (n INTEGER PRIMARY KEY, name TEXT);
INSERT INTO month_names VALUES (1, 'జనవరి'), (2, 'ఫిబ్రవరి'), (3, 'మార్చి'), (4, 'ఏప్రిల్'),
    (5, 'మే'), (6, 'జూన్'), (7, 'జూలై'), (8, 'ఆగస్టు'), (9, 'సెప్టెంబర్'), (10, 'అక్టోబర్'),
    (11, 'నవంబర్'), (12, 'డిసెంబర్');

-- n as strftime('%w'), 0 = Sunday; times for a 6:00 sunrise and 18:00 sunset.
CREATE TEMP TABLE weekdays (n INTEGER PRIMARY KEY, name TEXT, rahu TEXT, yama TEXT, durmuhurtham TEXT);
INSERT INTO weekdays VALUES
    (0, 'ఆదివారం', '16:30 - 18:00', '12:00 - 13:30', '16:24 - 17:12'),
    (1, 'సోమవారం', '07:30 - 09:00', '10:30 - 12:00', '12:24 - 13:12, 14:48 - 15:36'),
    (2, 'మంగళవారం', '15:00 - 16:30', '09:00 - 10:30', '08:24 - 09:12, 22:48 - 23:36'),
    (3, 'బుధవారం', '12:00 - 13:30', '07:30 - 09:00', '11:36 - 12:24'),
    (4, 'గురువారం', '13:30 - 15:00', '06:00 - 07:30', '10:00 - 10:48, 14:48 - 15:36'),
    (5, 'శుక్రవారం', '10:30 - 12:00', '15:00 - 16:30', '08:24 - 09:12, 12:24 - 13:12'),
    (6, 'శనివారం', '09:00 - 10:30', '13:30 - 15:00', '06:00 - 07:36');

-- 0 to 14 shukla paksham (padyami to pournami), 15 to 29 krishna paksham (padyami to amavasya).
CREATE TEMP TABLE tidi_names (n INTEGER PRIMARY KEY, name TEXT);
INSERT INTO tidi_names VALUES (0, 'పాడ్యమి'), (1, 'విదియ'), (2, 'తదియ'), (3, 'చవితి'), (4, 'పంచమి'),
    (5, 'షష్ఠి'), (6, 'సప్తమి'), (7, 'అష్టమి'), (8, 'నవమి'), (9, 'దశమి'), (10, 'ఏకాదశి'),
    (11, 'ద్వాదశి'), (12, 'త్రయోదశి'), (13, 'చతుర్దశి'), (14, 'పౌర్ణమి');
INSERT INTO tidi_names SELECT n + 15, name FROM tidi_names WHERE n < 14;
INSERT INTO tidi_names VALUES (29, 'అమావాస్య');

-- Amanta months, 0 = Chaitra, which begins at the new moon with the sun in Meena.
CREATE TEMP TABLE masam_names (n INTEGER PRIMARY KEY, name TEXT);
INSERT INTO masam_names VALUES (0, 'చైత్రము'), (1, 'వైశాఖము'), (2, 'జ్యేష్ఠము'), (3, 'ఆషాఢము'),
    (4, 'శ్రావణము'), (5, 'భాద్రపదము'), (6, 'ఆశ్వయుజము'), (7, 'కార్తీకము'), (8, 'మార్గశిరము'),
    (9, 'పుష్యము'), (10, 'మాఘము'), (11, 'ఫాల్గుణము');

-- Varjyam and amrutha kalam begin these many ghatis (24 minutes each) after sunrise and last
-- four ghatis.
CREATE TEMP TABLE nakshatras (n INTEGER PRIMARY KEY, name TEXT, varjyam INTEGER, amrutham INTEGER);
INSERT INTO nakshatras VALUES (0, 'అశ్విని', 50, 42), (1, 'భరణి', 24, 48), (2, 'కృత్తిక', 30, 54),
    (3, 'రోహిణి', 40, 52), (4, 'మృగశిర', 14, 38), (5, 'ఆర్ద్ర', 21, 35), (6, 'పునర్వసు', 30, 54),
    (7, 'పుష్యమి', 20, 44), (8, 'ఆశ్లేష', 32, 56), (9, 'మఖ', 30, 54), (10, 'పుబ్బ', 20, 44),
    (11, 'ఉత్తర', 18, 42), (12, 'హస్త', 21, 45), (13, 'చిత్త', 20, 44), (14, 'స్వాతి', 14, 38),
    (15, 'విశాఖ', 14, 38), (16, 'అనూరాధ', 10, 34), (17, 'జ్యేష్ఠ', 14, 38), (18, 'మూల', 20, 44),
    (19, 'పూర్వాషాఢ', 24, 48), (20, 'ఉత్తరాషాఢ', 20, 44), (21, 'శ్రవణం', 10, 34),
    (22, 'ధనిష్ఠ', 10, 34), (23, 'శతభిషం', 18, 42), (24, 'పూర్వాభాద్ర', 16, 40),
    (25, 'ఉత్తరాభాద్ర', 24, 48), (26, 'రేవతి', 30, 54);

CREATE TEMP TABLE fixed_days (md TEXT PRIMARY KEY, festival TEXT, special TEXT, en TEXT);
INSERT INTO fixed_days VALUES
    ('01-01', NULL, 'నూతన సంవత్సరం', 'New Year'),
    ('01-13', 'భోగి', NULL, 'Bhogi'),
    ('01-14', 'మకర సంక్రాంతి', 'ఉత్తరాయణ పుణ్యకాలం', 'Makara Sankranti'),
    ('01-15', 'కనుమ', NULL, 'Kanuma'),
    ('01-26', NULL, 'గణతంత్ర దినోత్సవం', 'Republic Day'),
    ('04-14', NULL, 'అంబేద్కర్ జయంతి', 'Ambedkar Jayanti'),
    ('08-15', NULL, 'స్వాతంత్ర్య దినోత్సవం', 'Independence Day'),
    ('10-02', NULL, 'గాంధీ జయంతి', 'Gandhi Jayanti'),
    ('11-14', NULL, 'బాలల దినోత్సవం', 'Childrens Day'),
    ('12-25', 'క్రిస్మస్', NULL, 'Christmas');

-- The samvatsara that begins at Ugadi in the given year (taken as April).
CREATE TEMP TABLE samvatsaras (year INTEGER PRIMARY KEY, name TEXT);
INSERT INTO samvatsaras VALUES (2020, 'శార్వరి'), (2021, 'ప్లవ'), (2022, 'శుభకృత్');

-- jd: Julian day at 6:00 IST. age: days since the mean new moon (one at JD 2451550.26, mean
-- synodic month 29.530588853 days); a tidi is a thirtieth of it. Longitudes are mean ones less a
-- 24.13 degree ayanamsa.
CREATE TEMP TABLE days AS
WITH RECURSIVE d(day) AS (
    SELECT '2021-01-01' UNION ALL SELECT date(day, '+1 day') FROM d WHERE day < '2022-12-31'),
a AS (
    SELECT day, julianday(day) + 0.0208 AS jd,
        (julianday(day) + 0.0208 - 2451550.26) / 29.530588853 AS lunations FROM d),
b AS (
    SELECT day, jd, (lunations - CAST(lunations AS INTEGER)) * 29.530588853 AS age,
        CAST((lunations - CAST(lunations AS INTEGER)) * 30 AS INTEGER) AS t0,
        CAST(((lunations + 1 / 29.530588853) - CAST(lunations + 1 / 29.530588853 AS INTEGER)) * 30 AS INTEGER) AS t1,
        218.316 + 13.176396 * (jd - 2451545) - 24.13 AS moon,
        280.460 + 0.9856474 * (jd - 2451545) - 24.13 AS sun
    FROM a)
SELECT day, t0, t1,
    CAST((moon - 360 * CAST(moon / 360 AS INTEGER)) * 27 / 360 AS INTEGER) AS nak,
    CAST((sun - 360 * CAST(sun / 360 AS INTEGER)) / 30 AS INTEGER) AS sign,
    (CAST(((sun - 0.9856474 * age) - 360 * CAST((sun - 0.9856474 * age) / 360 AS INTEGER)) / 30 AS INTEGER) + 1) % 12 AS masam
FROM b;

INSERT INTO DayInfo (Year, MonthNum, Month, Date, Day, Masam, Dhurmuhurtham, Varjyam, Tidi,
    Nakshatram, Amruthakalam, Festival, SpecialDays, FestivalInEn, Paksham, Aayanam)
SELECT CAST(strftime('%Y', day) AS INTEGER), CAST(strftime('%m', day) AS INTEGER), mn.name,
    CAST(strftime('%d', day) AS INTEGER), w.name, ms.name, w.durmuhurtham,
    printf('%02d:%02d - %02d:%02d', (360 + n.varjyam * 24) / 60 % 24, (360 + n.varjyam * 24) % 60,
        (456 + n.varjyam * 24) / 60 % 24, (456 + n.varjyam * 24) % 60),
    -- A tidi that begins and ends between two sunrises is named after the one at sunrise.
    t.name || CASE WHEN (t1 - t0 + 30) % 30 = 2
        THEN ', ' || (SELECT name FROM tidi_names WHERE n = (t0 + 1) % 30) ELSE '' END,
    n.name,
    printf('%02d:%02d - %02d:%02d', (360 + n.amrutham * 24) / 60 % 24, (360 + n.amrutham * 24) % 60,
        (456 + n.amrutham * 24) / 60 % 24, (456 + n.amrutham * 24) % 60),
    f.festival, f.special, f.en,
    CASE WHEN t0 < 15 THEN 'శుక్ల పక్షం' ELSE 'కృష్ణ పక్షం' END,
    CASE WHEN sign IN (9, 10, 11, 0, 1, 2) THEN 'ఉత్తరాయణం' ELSE 'దక్షిణాయణం' END
FROM days
JOIN month_names mn ON mn.n = CAST(strftime('%m', day) AS INTEGER)
JOIN weekdays w ON w.n = CAST(strftime('%w', day) AS INTEGER)
JOIN masam_names ms ON ms.n = masam
JOIN tidi_names t ON t.n = t0
JOIN nakshatras n ON n.n = nak
LEFT JOIN fixed_days f ON f.md = strftime('%m-%d', day)
ORDER BY day;

INSERT INTO WeekInfo SELECT name, rahu, yama FROM weekdays ORDER BY n;

INSERT INTO Months (Year, MonthNum, Month, P_date, A_date, TeluguYear)
SELECT Year, MonthNum, Month,
    (SELECT group_concat(Date) FROM (SELECT Date FROM DayInfo p WHERE p.Year = m.Year
        AND p.MonthNum = m.MonthNum AND p.Tidi LIKE '%పౌర్ణమి%' ORDER BY Date)),
    (SELECT group_concat(Date) FROM (SELECT Date FROM DayInfo p WHERE p.Year = m.Year
        AND p.MonthNum = m.MonthNum AND p.Tidi LIKE '%అమావాస్య%' ORDER BY Date)),
    'శ్రీ ' || (SELECT name FROM samvatsaras WHERE year = m.Year - (m.MonthNum < 4)) || ' నామ సంవత్సరం'
FROM (SELECT DISTINCT Year, MonthNum, Month FROM DayInfo) m ORDER BY Year, MonthNum;

-- Muhurthams: shukla paksham days, not Tuesdays, under the nakshatras that suit each ceremony;
-- two hours from a start that goes by nakshatra.
CREATE TEMP TABLE muhurthams AS
SELECT d.Year AS Year, days.nak AS nak, d.Month || ' ' || d.Date AS day, d.Nakshatram AS nakshatram,
    420 + days.nak % 8 * 60 AS start
FROM days JOIN DayInfo d ON d.Year = CAST(strftime('%Y', days.day) AS INTEGER)
    AND d.MonthNum = CAST(strftime('%m', days.day) AS INTEGER)
    AND d.Date = CAST(strftime('%d', days.day) AS INTEGER)
WHERE days.t0 < 15 AND strftime('%w', days.day) <> '2'
ORDER BY days.day;

INSERT INTO muhurat_marriage SELECT Year, day || ' ' || printf('%02d:%02d', start / 60, 0),
    day || ' ' || printf('%02d:%02d', start / 60 + 2, 0), nakshatram
FROM muhurthams WHERE nak IN (3, 4, 9, 11, 12, 14, 16, 18, 20, 25, 26);
INSERT INTO muhurat_HouseWarming SELECT Year, day || ' ' || printf('%02d:%02d', start / 60, 0),
    day || ' ' || printf('%02d:%02d', start / 60 + 2, 0), nakshatram
FROM muhurthams WHERE nak IN (3, 4, 11, 13, 16, 20, 25, 26);
INSERT INTO muhurat_Naming SELECT Year, day || ' ' || printf('%02d:%02d', start / 60, 0),
    day || ' ' || printf('%02d:%02d', start / 60 + 2, 0), nakshatram
FROM muhurthams WHERE nak IN (0, 3, 4, 6, 7, 12, 13, 14, 16, 21, 22, 23, 26);
INSERT INTO muhurat_BuyVehicle SELECT Year, day || ' ' || printf('%02d:%02d', start / 60, 0),
    day || ' ' || printf('%02d:%02d', start / 60 + 2, 0), nakshatram
FROM muhurthams WHERE nak IN (0, 6, 7, 12, 13, 14, 21, 22, 26);
