-- The bundled database: the build turns this file into the asset DB/BeflyC.db (DBCtrl.ASSETS_DB_FILE_NAME),
-- which IntroActivity copies into external storage once. Tables and columns the code reads and writes,
-- plus the rows that no sync brings (CAT_QUESTION_INFO, BC_ZIP).
-- Types follow SQLite affinity so that the comparisons written in the code behave as intended
-- (e.g. MAX(E_CODE)+1, ORDER BY OTHER2). Synced tables also hold the date column the server
-- names as their MAXDT_COLUMN.

-- ---------------------------------------------------------------- local / user data
CREATE TABLE TB_SETUP (            -- DBCtrl: TABLE_TB_Setup = "TB_Setup"
    TCode          TEXT,           -- teacher code (must be numeric, see CAT_EVALUATION.T_CODE)
    ACode          TEXT,           -- agency code  (must be numeric or empty)
    TelManGap      TEXT,
    TelManSHM      TEXT,
    VisitGap       TEXT,
    VisitSHM       TEXT,
    EndSyncDate    TEXT,
    ID             TEXT,           -- login id
    Password       TEXT,
    SyncM          TEXT,
    FirstLoginDate TEXT,
    LastLoginDate  TEXT,
    ExtNum         TEXT,
    LocalNum       TEXT,
    ProcDate       TEXT,
    TELVIEW        TEXT,
    YD1            TEXT,
    CLastLoginDate TEXT,           -- datetime('now','localtime') at login; MAX() picks current teacher
    CProcDate      TEXT
);

CREATE TABLE TB_TEACHER (          -- DBCtrl: TABLE_TB_Teacher = "TB_Teacher"
    TCODE TEXT,
    ACODE TEXT,
    TNAME TEXT,
    UPDATE_DT TEXT                 -- date column the sync asks for (MAXDT_COLUMN)
);

CREATE TABLE BC_SOURCE (           -- students / members
    SCODE            TEXT,         -- uuid (lower case) created by the app, or server key
    TCODE            TEXT,
    NAME             TEXT,
    SOURCE_TYPE      TEXT,
    SEX              TEXT,         -- '1' male, '2' female
    FATHER_NAME      TEXT,
    MONTH_NAME       TEXT,         -- (sic) mother's name
    PARENT_INTEREST  TEXT,         -- memo
    STUDY_INDUCUMENT TEXT,
    SCHOOL_TEXT      TEXT,         -- school name
    SCHOOL_CODE      TEXT,
    SCHOOL_YEAR      TEXT,         -- school-year code = BC_COMMONDETAIL(00002).SUBCOMMON_CODE
    ZIP_CODE         TEXT,
    ADDRESS1         TEXT,
    ADDRESS2         TEXT,
    COLLECTION_CODE  TEXT,
    REG_DT           TEXT,         -- 'YYYY-MM-DD HH:MM:SS'
    PHONE            TEXT,
    MOBILE_PHONE     TEXT,
    EMAIL            TEXT,
    PARENT_EMAIL     TEXT,
    SGRADE           TEXT,         -- level chosen at test start ("N 단계" -> N)
    SMEMO            TEXT,         -- 5 check flags "0^1^0^0^1"
    EXAM_DT          TEXT,
    SRESULT          TEXT,         -- self-test result string
    CATRESULT        TEXT,         -- E_CODE of last finished CAT test
    OTHER_NAME       TEXT,
    NAME_KIND        TEXT,
    UPDATE_DT        TEXT,
    OFFLINECUD       TEXT          -- 'C'/'U' = not yet uploaded, NULL = uploaded
);

CREATE TABLE CAT_EVALUATION (      -- one row per test (also spelled CAT_Evaluation)
    E_CODE            INTEGER,     -- MAX(E_CODE)+1; must be numeric
    M_CODE            TEXT,        -- = BC_SOURCE.SCODE
    A_CODE            TEXT,        -- inserted unquoted -> numeric or NULL
    T_CODE            TEXT,        -- inserted unquoted -> numeric
    EVAL_DT           TEXT,
    EVAL_TYPE         INTEGER,     -- 1 = phonics only, 3 = P+C+L
    CAT_STATUS        INTEGER,     -- 0 running, 1 finished
    P_CORRECT_COUNT   INTEGER,
    P_INCORRECT_COUNT INTEGER,
    C_CORRECT_COUNT   INTEGER,
    C_INCORRECT_COUNT INTEGER,
    L_CORRECT_COUNT   INTEGER,
    L_INCORRECT_COUNT INTEGER,
    BEFL_LEVEL        INTEGER,     -- start level (student SGRADE); compared numerically
    P_SCALE           INTEGER,
    P_RESULT          TEXT,        -- phonics result label (CAT_QUESTION.T_RESULT/F_RESULT)
    P_AVG_RESULT      TEXT,        -- copied from CAT_AVGGRADE.P_RESULT
    C_SCALE           INTEGER,     -- setResult stores the C result step here
    C_RESULT          TEXT,        -- numeric step as text ('' for eval type 1)
    C_AVG_RESULT      TEXT,        -- from CAT_AVGGRADE.C_RESULT (numeric text)
    L_SCALE           INTEGER,
    L_RESULT          TEXT,
    L_AVG_RESULT      TEXT,
    CREATE_DT         TEXT,
    LAST_UPDATE_DT    TEXT,
    P_AVG_SCALE       INTEGER,     -- from CAT_AVGGRADE.P_SCALE
    C_AVG_SCALE       INTEGER,
    L_AVG_SCALE       INTEGER,
    OFFLINECUD        TEXT
);

CREATE TABLE CAT_EVALUATION_DETAIL ( -- one row per (question, sub-answer) of a test
    E_CODE             INTEGER,
    M_CODE             TEXT,
    QUESTION_ORDER     INTEGER,    -- 1..n over the whole test
    QUESTION_SUB_ORDER INTEGER,    -- = CAT_QUESTION_INFO.QUESTION_ORDER
    Q_CODE             TEXT,
    BEFL_PROGRAM       TEXT,       -- 'P','C','L'
    ANSWER             TEXT,
    IS_CORRECT         INTEGER,    -- 0/1
    CREATE_DT          TEXT,
    LAST_UPDATE_DT     TEXT,
    OFFLINECUD         TEXT
);

CREATE TABLE BC_QUERYLOG (         -- pending server-side deletes, local only
    TCODE       TEXT,
    TABLE_NAME  TEXT,
    QUERYSTRING TEXT
);

-- ---------------------------------------------------------------- reference data
CREATE TABLE BC_COMMONDETAIL (
    COMMON_CODE    TEXT,           -- '00002' school years, '00019' programs
    SUBCOMMON_CODE TEXT,
    SUBCOMMON_NAME TEXT,
    OTHER1         TEXT,           -- 00019: 'C','L' or 'CL'
    OTHER2         NUMERIC,        -- 00002: sort key of the grade list (numeric sort)
    UPDATE_DT TEXT                 -- date column the sync asks for (MAXDT_COLUMN)
);

CREATE TABLE BC_ZIP (              -- address search, never synced
    ZIP_CODE TEXT,
    SIDO     TEXT,
    GUGUN    TEXT,
    DONG     TEXT,
    ETC      TEXT
);

CREATE TABLE CAT_EXAM_INFO (       -- test plan per school year / level
    GRADE      TEXT,               -- = BC_COMMONDETAIL(00002).SUBCOMMON_CODE
    BEFL_LEVEL INTEGER,
    P_SCALE    INTEGER,            -- start scale phonics
    P_COUNT    INTEGER,            -- number of questions
    PA_COUNT   INTEGER,            -- number of additional questions
    C_SCALE    INTEGER,
    C_COUNT    INTEGER,
    CA_COUNT   INTEGER,
    L_SCALE    INTEGER,
    L_COUNT    INTEGER,
    LA_COUNT   INTEGER,
    PCL_TIME   INTEGER,            -- minutes, full test
    P_TIME     INTEGER,            -- minutes, phonics only (0 = phonics-only not offered)
    UPDATE_DT TEXT                 -- date column the sync asks for (MAXDT_COLUMN)
);

CREATE TABLE CAT_AVGGRADE (        -- average results per grade (GRADE: mapped level, or school-year code for start levels up to 1)
    GRADE    TEXT,
    P_RESULT TEXT,                 -- may hold 'a,b' (two variants, split on ',')
    C_RESULT TEXT,                 -- numeric step as text
    L_RESULT TEXT,
    P_SCALE  INTEGER,
    C_SCALE  INTEGER,
    L_SCALE  INTEGER,
    UPDATE_DT TEXT                 -- date column the sync asks for (MAXDT_COLUMN)
);

CREATE TABLE CAT_QUESTION (        -- DBCtrl: TABLE_CAT_Question = "CAT_Question"
    Q_CODE       TEXT,
    BEFL_PROGRAM TEXT,             -- 'P','C','L'
    BEFL_LEVEL   TEXT,             -- P: '예비초등파닉스','초등파닉스','예비중학파닉스','중등파닉스'; L: level number as text
    BEFL_SCALE   INTEGER,          -- difficulty scale the adaptive walk moves on
    TBEFL_LEVEL  INTEGER,          -- next scale if answered correctly
    FBEFL_LEVEL  INTEGER,          -- next scale if answered wrongly
    T_RESULT     TEXT,             -- result label if correct (C/L: numeric step)
    F_RESULT     TEXT,             -- result label if wrong
    UPDATE_DT TEXT                 -- date column the sync asks for (MAXDT_COLUMN)
);

CREATE TABLE CAT_QUESTION_INFO (   -- no sync brings it: rows ship here
    Q_CODE         TEXT,
    F_CODE         INTEGER,        -- group ("form") code, used unquoted -> numeric
    QUESTION_ORDER INTEGER,        -- sub-question number in the group (1 = the one shown)
    STATUS         INTEGER,        -- 1 = active
    TARGET         TEXT,           -- result list text
    B_STEP1        TEXT,
    B_STEP2        TEXT
);

CREATE TABLE CAT_QUESTION_XML (    -- DBCtrl: TABLE_CAT_Question_XML = "CAT_Question_XML"
    Q_CODE TEXT,                   -- also written Q_Code
    XML    TEXT,                   -- <Question Qcode QType Answer GroupCount>...</Question>
    UPDATE_DT TEXT                 -- date column the sync asks for (MAXDT_COLUMN)
);

CREATE TABLE CAT_RESULT_RECOMMAND (
    GRADE       TEXT,              -- '1'..'12' (mapped from CAT_EVALUATION.BEFL_LEVEL)
    BEFL_TYPE   TEXT,              -- 'P' phonics row, 'B' C/L row
    CAT_RESULT  TEXT,              -- 'P' rows: = CAT_EVALUATION.P_RESULT
    P_RESULT    TEXT,              -- 'B' rows: '' or 'KP1','KP2','KP3','MASTER'
    C_RESULT    TEXT,              -- 'B' rows
    L_RESULT    TEXT,              -- 'B' rows
    RESULT_STEP TEXT,
    RECOMMAND   TEXT,              -- '000' / 'ooo' replaced by student name
    GUIDE_BOOK  TEXT,
    STUDY_AIM   TEXT,
    UPDATE_DT TEXT                 -- date column the sync asks for (MAXDT_COLUMN)
);

CREATE TABLE CAT_STEP_SEMESTER (
    STEP_NAME   TEXT,              -- step number as text
    LEVEL_TYPE  INTEGER,           -- 0 normal, 1 alternative for step 4
    STAGE_NAME  TEXT,
    SEMESTER_NO TEXT,
    UPDATE_DT TEXT                 -- date column the sync asks for (MAXDT_COLUMN)
);

CREATE TABLE BC_TEXT_CURRICULUM (  -- textbooks for recommendations / preview
    CODE                INTEGER,
    PARALLEL_CODE       INTEGER,   -- -> CODE of the parallel book
    STEP                TEXT,      -- '1','2',.. level; 'A','B','C','AAA' phonics steps
    STAGE               TEXT,      -- 'Phonics', ...
    PROGRAM             TEXT,      -- 'P','R','W','TP','CN','C'
    BOOK_TYPE           TEXT,      -- 'M' main book
    PRODUCT_NAME        TEXT,      -- '@!' = line break
    PRODUCT_INFO        TEXT,
    SERIES_NO           INTEGER,   -- used unquoted; also thumbnail folder name
    SERIES_CONSTRACTION TEXT,
    STUDY_ORDER         INTEGER,
    FEATURES            TEXT,
    UPDATE_DT TEXT                 -- date column the sync asks for (MAXDT_COLUMN)
);

CREATE TABLE BC_TEXTPREVIEW (      -- only written by sync (kind 3); never read by SQL
    PRODUCT_NO TEXT,
    FILE_NAME  TEXT,
    UPDATE_DT TEXT                 -- date column the sync asks for (MAXDT_COLUMN)
);

CREATE TABLE CAT_QUESTION_PROPERTY ( -- synced (DBCtrl.TABLE_LIST_QUESTION), read by no SQL
    Q_CODE         TEXT,
    PROPERTY_NAME  TEXT,
    PROPERTY_VALUE TEXT,
    UPDATE_DT      TEXT
);

-- ---------------------------------------------------------------- rows no sync brings
-- address search
INSERT INTO BC_ZIP (ZIP_CODE, SIDO, GUGUN, DONG, ETC) VALUES
 ('06236', '서울', '강남구', '역삼동', NULL),
 ('06280', '서울', '강남구', '대치동', NULL),
 ('06164', '서울', '강남구', '삼성동', NULL),
 ('06611', '서울', '서초구', '서초동', NULL),
 ('13494', '경기', '성남시 분당구', '삼평동', NULL);

-- question bank: one row per answer group of each question the server sends (CAT_Question, CAT_Question_XML); a later group has a code of its own (the results list one line per question)
INSERT INTO CAT_QUESTION_INFO (Q_CODE, F_CODE, QUESTION_ORDER, STATUS, TARGET, B_STEP1, B_STEP2) VALUES
 ('P001', 1, 1, 1, 'Phonics: short a',       '1', '2'),
 ('P002', 2, 1, 1, 'Phonics: short e',       '1', '2'),
 ('P003', 3, 1, 1, 'Phonics: first letters', '2', '3'),
 ('P003-2', 3, 2, 1, 'Phonics: first letters', '2', '3'),
 ('C001', 4, 1, 1, 'Listening: greetings',   '3', '3'),
 ('C002', 5, 1, 1, 'Listening: numbers',     '3', '4'),
 ('C002-2', 5, 2, 1, 'Listening: numbers',     '3', '4'),
 ('L001', 6, 1, 1, 'Reading: colors',        '3', '3'),
 ('L002', 7, 1, 1, 'Reading: opposites',     '3', '4'),
 ('L002-2', 7, 2, 1, 'Reading: opposites',     '3', '4'),
 ('P004', 8, 1, 1, 'Phonics: first sounds',  '1', '1'),
 ('P005', 9, 1, 1, 'Phonics: vowel pairs',   '2', '3'),
 ('P006', 10, 1, 1, 'Phonics: long a',       '3', '4');

-- the school-year list and plans the examinee forms read, for a start before the first sync or offline
INSERT INTO BC_COMMONDETAIL (COMMON_CODE, SUBCOMMON_CODE, SUBCOMMON_NAME, OTHER1, OTHER2, UPDATE_DT) VALUES
 ('00002', '0', '취학전', NULL, '1', '2024-03-01 09:00:00'),
 ('00002', '1', '초등 1학년', NULL, '2', '2024-03-01 09:00:00'),
 ('00002', '2', '초등 2학년', NULL, '3', '2024-03-01 09:00:00'),
 ('00002', '3', '초등 3학년', NULL, '4', '2024-03-01 09:00:00'),
 ('00002', '4', '초등 4학년', NULL, '5', '2024-03-01 09:00:00'),
 ('00002', '5', '초등 5학년', NULL, '6', '2024-03-01 09:00:00'),
 ('00002', '6', '초등 6학년', NULL, '7', '2024-03-01 09:00:00'),
 ('00002', '7', '중등 1학년', NULL, '8', '2024-03-01 09:00:00'),
 ('00002', '8', '중등 2학년', NULL, '9', '2024-03-01 09:00:00'),
 ('00002', '9', '중등 3학년', NULL, '10', '2024-03-01 09:00:00'),
 ('00002', '10', '고등 1학년', NULL, '11', '2024-03-01 09:00:00'),
 ('00002', '11', '고등 2학년', NULL, '12', '2024-03-01 09:00:00'),
 ('00002', '12', '고등 3학년', NULL, '13', '2024-03-01 09:00:00'),
 ('00019', 'R', '읽기', 'CL', '1', '2024-03-01 09:00:00'),
 ('00019', 'W', '쓰기', 'L', '2', '2024-03-01 09:00:00'),
 ('00019', 'CN', '듣기', 'C', '3', '2024-03-01 09:00:00'),
 ('00019', 'TP', '말하기', 'C', '4', '2024-03-01 09:00:00');
INSERT INTO CAT_EXAM_INFO (GRADE, BEFL_LEVEL, P_SCALE, P_COUNT, PA_COUNT, C_SCALE, C_COUNT, CA_COUNT, L_SCALE, L_COUNT, LA_COUNT, PCL_TIME, P_TIME, UPDATE_DT) VALUES
 ('0', '2', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00'),
 ('1', '2', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00'),
 ('2', '3', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00'),
 ('3', '3', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00'),
 ('4', '4', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00'),
 ('5', '4', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00'),
 ('6', '4', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00'),
 ('7', '4', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00'),
 ('8', '4', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00'),
 ('9', '4', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00'),
 ('10', '4', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00'),
 ('11', '4', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00'),
 ('12', '4', '1', '2', '1', '1', '2', '1', '1', '2', '1', '40', '15', '2024-03-01 09:00:00');
