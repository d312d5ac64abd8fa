/*
 * Keeps the app's local SQLite data in two databases: ihome.db holds saved login users, one stored
 * phone identifier, locally saved device users and per-user or per-device notice tables, while
 * log.db holds one alarm log table per device serial. Every public method opens the database it
 * needs into the shared db_ihome or db_log field, runs its statements and closes it again, so no
 * connection outlives a call and each field is null between calls. Passwords are written through
 * MyCrypt with a long key chosen from the username, the device serial or MD5_PWD_KEY, and the read
 * methods choose the key the same way to decode them. The notice methods that take no table name
 * use the table picked by the last create_msg_table call, so that call must come first. Only the
 * notice, comment and report-id methods lock the instance.
 */
package com.ixnezo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnezo.clib.AlarmMsg;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;

import java.util.ArrayList;
import java.util.Collections;

public class SQLiteHelper {
    /**
     * Fixed encryption key for stored passwords whose username MyUtils accepts neither as a serial
     * nor as a phone number; writers and readers must use the same value, or passwords already on
     * disk will not decode.
     */
    public final static long MD5_PWD_KEY = 123456789123L;

    public final static String db_name_ihome = "ihome.db";
    public final static String table_user = "user";

    public final static String table_localuser = "local_user";

    private final String db_name_log = "log.db";

    /**
     * Each connection field is set only inside a single method, between its open_db_ and close_db_
     * calls; afterwards it is null again, so helpers such as insert_user assume the caller has
     * already opened db_ihome.
     */
    private SQLiteDatabase db_log = null;
    private SQLiteDatabase db_ihome = null;
    /**
     * Name of the notice table suffix, set by create_msg_table and read by get_all_notice, insert,
     * update, getMaxReportId, getSize and delete; until it is set those methods build a table name
     * ending in "null".
     */
    private String username;

    /**
     * Column names of the user table; its column order, used by position in the readers below, is
     * id, username, password, is_phone_user, sn_or_phone, current, dev_type.
     */
    private final String table_user_username = "username";
    private final String table_user_password = "password";
    private final String table_user_sn_or_phone = "sn_or_phone";
    private final String table_user_current = "current";
    private final String table_is_phone_user = "is_phone_user";
    private final String table_user_dev_type = "dev_type";

    /**
     * Column names of the per-device alarm log tables in log.db; get_logs reads them by position
     * in this order after id: uuid, isread, type, alarmid, time, duration, name, msg.
     */
    private final String table_log_alarm_time = "time";
    private final String table_log_alarm_duration = "duration";
    private final String table_log_alarm_type = "type";
    private final String table_log_alarm_uuid = "uuid";
    private final String table_log_alarm_alarmid = "alarmid";
    private final String table_log_alarm_isread = "isread";
    private final String table_log_arlam_name = "name";
    private final String table_log_alarm_msg = "msg";

    /**
     * The phone_uuid table has an id and a single text column; get_old_uuid reads that text by
     * position 1.
     */
    private final String table_phone_uuid = "phone_uuid";
    private final String table_phone_uuid_str = "phone_uuid_str";

    /**
     * Column names of local_user, read by position in add_all_local_users as id, username,
     * nickname, password, sn, venderid, dev_type, pad.
     */
    private final String table_localuser_username = "username";
    private final String table_localuser_nickname = "nickname";
    private final String table_localuser_password = "password";
    private final String table_localuser_devsn = "sn";
    private final String table_localuser_venderid = "venderid";
    private final String table_localuser_dev_type = "dev_type";
    private final String table_localuser_pad = "pad";

    //用户信息与报警表
    private final String table_name = "user_";
    /**
     * Prefix of the per-user tables that map a cmt_sn to its last report id, created by
     * createCmtReprtIdTable.
     */
    private final String table_report_name = "report_";
    private final String table_report_id = "report_id";
    private final String table_dev_sn = "dev_sn";
    private final String table_cmt_sn = "cmt_sn";
    private final String table_notice = "notice";
    private final String table_details = "details_url";
    private final String table_msg_type = "type";
    private final String table_msg_format = "format";
    private final String table_read = "read";
    private final String table_receipt_time = "receipt_time";

    /**
     * Lazily created shared instance; the public constructor still allows separate instances, each
     * with its own connection fields and username.
     */
    private static SQLiteHelper _instance = null;

    public SQLiteHelper() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static SQLiteHelper getInstance() {
        if (_instance == null) {
            _instance = new SQLiteHelper();
        }
        return _instance;
    }

    /**
     * MODE_PRIVATE keeps the file private to the app; openOrCreateDatabase creates ihome.db when
     * it is missing.
     */
    private void open_db_ihome(Context context) {
        db_ihome = context.openOrCreateDatabase(db_name_ihome, Context.MODE_PRIVATE, null);
    }

    private void open_db_log(Context context) {
        db_log = context.openOrCreateDatabase(db_name_log, Context.MODE_PRIVATE, null);
    }

    /**
     * Creates the user, phone_uuid and local_user tables when they are missing; CREATE TABLE IF
     * NOT EXISTS leaves existing tables and their rows untouched, so it is harmless to call on
     * every start.
     */
    public void create_main_db(Context context) {
        open_db_ihome(context);
        db_ihome.execSQL("CREATE TABLE IF NOT EXISTS " + table_user + "(id integer primary key,"
                + table_user_username + " varchar(16)," + table_user_password + " char(128),"
                + table_is_phone_user + " char(1)," + table_user_sn_or_phone + " char(12),"
                + table_user_current + " char(1)," + table_user_dev_type + " integer" + ");");
        
        db_ihome.execSQL("CREATE TABLE IF NOT EXISTS " + table_phone_uuid + "(id integer primary key,"
                + table_phone_uuid_str + " varchar" + ");");
        db_ihome.execSQL("CREATE TABLE IF NOT EXISTS " + table_localuser + "(id integer primary key,"
                + table_localuser_username + " varchar(16)," + table_localuser_nickname + " varchar(16),"
                + table_localuser_password + " char(128)," + table_localuser_devsn + " char(12),"
                + table_localuser_venderid + " char(128)," + table_localuser_dev_type + " integer,"
                + table_localuser_pad + " char(128)" + ");");
        close_db_ihome();
    }

    /**
     * Setting the field back to null after closing marks the database as closed, and calling this
     * twice does nothing the second time.
     */
    private void close_db_ihome() {
        if (db_ihome != null) {
            db_ihome.close();
        }
        db_ihome = null;
    }

    private void close_db_log() {
        if (db_log != null) {
            db_log.close();
        }
        db_log = null;
    }

    /**
     * Loads every local_user row into UserManager: the stored password is decoded with the
     * username parsed as a long when MyUtils accepts it as a serial or phone number, otherwise
     * with MD5_PWD_KEY, then addUser registers the account and the local_* fields of the
     * registered UserInfo are filled from the row.
     */
    public void add_all_local_users(Context context) {
        open_db_ihome(context);
        Cursor c = db_ihome.rawQuery("SELECT * FROM " + table_localuser + ";", null);
        while (c.moveToNext()) {
            String username = c.getString(1);
            String pwd;
            if (MyUtils.isSn(username) || MyUtils.isPhoneNumber(username)) {
                pwd = MyCrypt.decrypt_passwd(Long.parseLong(username), c.getString(3));
            } else {
                pwd = MyCrypt.decrypt_passwd(MD5_PWD_KEY, c.getString(3));
            }
            c.getInt(6);
            
            UserManager.sharedUserManager().addUser(username, pwd);
            // The user is looked up again after addUser so the local fields land on the instance
            // UserManager keeps; if no user is found the row's extra columns are skipped.
            UserInfo u = UserManager.sharedUserManager().findUserByName(username);
            if(null != u){
                u.local_nickname = c.getString(2);
                u.local_devsn = c.getLong(4);
                u.local_vendorid =c.getString(5);
                u.local_devtype = c.getInt(6);
                String ext = c.getString(7);
                // An empty pad string means no extension type and maps to 0xff (255); otherwise
                // the text is parsed, so "3" gives 3 and a non-numeric value throws
                // NumberFormatException.
                if ( ext.length() == 0) {
                    u.local_devExtType = 0xff;
                }else {
                    u.local_devExtType = Integer.parseInt(ext);
                }
                
            }
        }
        if (!c.isClosed()) {
            c.close();
        }

        close_db_ihome();
    }
    /**
     * Counts sqlite_master entries of type table with the trimmed name; a null name gives false,
     * and any exception from the query is caught so it also gives false.
     */
    public boolean tabIsExist(String tabName, SQLiteDatabase db){
        boolean result = false;
        if(tabName == null){
            return false;
        }
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
                
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * Empties local_user only when the table exists, so calling this before create_main_db does
     * not throw.
     */
    public void del_all_localuser(Context context){
        open_db_ihome(context);
        boolean isexist = false;
            isexist = tabIsExist(table_localuser,db_ihome);
        if(isexist){
            db_ihome.execSQL("DELETE FROM "+ table_localuser);
        }
        close_db_ihome();
    }
    
    /**
     * Inserts one local_user row built by putLoacalUserContentValues; returns false only for a
     * null user, and true otherwise, whatever the insert result.
     */
    public boolean insert_localuser(Context context, UserInfo user, String nickname) {
        if (null == user) {
            return false;
        }
        open_db_ihome(context);
        ContentValues cv = new ContentValues();
        putLoacalUserContentValues(user, nickname, cv);
        db_ihome.insert(table_localuser, null, cv);
        close_db_ihome();
        return true;
    }

    /**
     * Rewrites every local_user row whose sn matches the master device serial, so it needs a
     * master device and returns false without one; if no row has that serial nothing changes and
     * it still returns true.
     */
    public boolean update_localuser(Context context, UserInfo user, String nickname) {
        if (user == null || user.getMasterDeviceInfo() == null) {
            return false;
        }
        open_db_ihome(context);
        ContentValues cv = new ContentValues();
        putLoacalUserContentValues(user, nickname, cv);
        db_ihome.update(table_localuser, cv, table_localuser_devsn + " = ?",
                new String[] { "" + user.getMasterDeviceInfo().sn });
        close_db_ihome();
        return true;
    }

    /**
     * Fills the local_user columns: the password key is the username parsed as a long when it is a
     * serial or phone number, otherwise MD5_PWD_KEY; device fields come from the master device
     * when there is one, otherwise from the user's saved local_* fields, so a user without a
     * device keeps its earlier values.
     */
    private void putLoacalUserContentValues(UserInfo user, String nickname, ContentValues cv) {
        cv.put(table_localuser_username, user.username);
        if (!MyUtils.isSn(user.username) && !MyUtils.isPhoneNumber(user.username)) {
            cv.put(table_localuser_password, MyCrypt.encrypt_passwd(MD5_PWD_KEY, user.password));
        } else {
            // Long.parseLong throws NumberFormatException if a name passes isSn or isPhoneNumber
            // but does not fit in a long.
            cv.put(table_localuser_password, MyCrypt.encrypt_passwd(Long.parseLong(user.username), user.password));
        }
        cv.put(table_localuser_venderid, user.vendor_id);
        DevInfo d = user.getMasterDeviceInfo();
        if(d != null){
            cv.put(table_localuser_nickname, user.local_nickname);
            cv.put(table_localuser_devsn, d.sn);
            cv.put(table_localuser_dev_type, d.sub_type);
            cv.put(table_localuser_pad, d.ext_type);
        }else{
            cv.put(table_localuser_nickname, user.local_nickname);
            cv.put(table_localuser_devsn, user.local_devsn);
            cv.put(table_localuser_dev_type, user.local_devtype);
            cv.put(table_localuser_pad, user.local_devExtType);
        }

    }

    /**
     * Reads user rows with a layout where position 3 is a serial or phone string and position 4 is
     * a flag; each row becomes a logged-in UserInfo whose last_err is 1 when the flag is set and 0
     * otherwise.
     */
    public ArrayList<UserInfo> get_all_old_user(Context context) {
        open_db_ihome(context);
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();

        Cursor c = db_ihome.rawQuery("SELECT * FROM " + table_user + ";", null);
        while (c.moveToNext()) {
            boolean b = false;
            UserInfo user = new UserInfo();
            String name = c.getString(1);
            String pwd = c.getString(2);
            String sn = c.getString(3);
            c.getInt(5);
            b = c.getInt(4) == 0 ? false : true;
            user.username = name;
            user.last_err = b ? 1 : 0;
            user.is_login = true;
            // A serial equal to MyUtils.FormatSn(0) marks a phone account; its key is the username
            // with "0" appended, so username "12345" gives key 123450, and the password is decoded
            // only when the flag is set, otherwise it is an empty string.
            if (sn.equals(MyUtils.FormatSn(0))) {
                user.password = b ? MyCrypt.decrypt_passwd(Long.parseLong(user.username + "0"), pwd) : "";
                user.is_phone_user = true;
            } else {
                user.password = b ? MyCrypt.decrypt_passwd(Long.parseLong(sn), pwd) : "";
                user.is_phone_user = false;
                user.num_dev = 1;
                user.dev = new DevInfo[user.num_dev];

                DevInfo dev = new DevInfo();
                dev.name = user.username;
                dev.sn = Long.parseLong(sn);
                // For device accounts the password is decoded again and assigned to both the
                // device and the user, replacing the flag-dependent value above, with the serial
                // as key for serial usernames and MD5_PWD_KEY for others.
                if (MyUtils.isSn(user.username)) {
                    dev.password = user.password = MyCrypt.decrypt_passwd(dev.sn, c.getString(2));
                } else {
                    dev.password = user.password = MyCrypt.decrypt_passwd(MD5_PWD_KEY, c.getString(2));
                }
                user.dev[0] = dev;
            }

            users.add(user);
        }

        if (!c.isClosed()) {
            c.close();
        }
        close_db_ihome();
        return users;
    }

    /**
     * Inserts one user row into the already open db_ihome; phone users must have a username that
     * MyUtils accepts as a phone number, and device users need at least one device, whose serial
     * becomes both the stored sn_or_phone value and the password key.
     */
    private boolean insert_user(UserInfo user, boolean is_current, int dev_type) {
        ContentValues cv = new ContentValues();
        cv.put(table_user_username, user.username);
        if (is_current) {
            cv.put(table_user_current, 1);
            // Clearing every current flag first keeps at most one row marked current; this runs
            // before the checks below, so it takes effect even when the method then returns false.
            db_ihome.execSQL("UPDATE " + table_user + " SET " + table_user_current + " = 0 WHERE "
                    + table_user_current + " = 1");
        } else {
            cv.put(table_user_current, 0);
        }
        cv.put(table_user_dev_type, dev_type);

        if (user.is_phone_user) {
            if (!MyUtils.isPhoneNumber(user.username)) {
                return false;
            }
            cv.put(table_is_phone_user, 1);
            cv.put(table_user_sn_or_phone, user.username);
            cv.put(table_user_password, MyCrypt.encrypt_passwd(Long.parseLong(user.username), user.password));
        } else {
            cv.put(table_is_phone_user, 0);
            if (null == user.dev || user.num_dev <= 0) {
                return false;
            }
            cv.put(table_user_sn_or_phone, user.dev[0].sn);
            cv.put(table_user_password, MyCrypt.encrypt_passwd(user.dev[0].sn, user.password));
        }
        db_ihome.insert(table_user, null, cv);

        return true;
    }

    /**
     * Same column rules as insert_user, but it updates the existing row whose sn_or_phone matches,
     * the phone number for phone users or the FormatSn text of the first device serial for device
     * users, and rewrites the stored sn_or_phone to that same value.
     */
    private boolean update_user(UserInfo user, boolean is_current, int dev_type) {
        ContentValues cv = new ContentValues();
        cv.put(table_user_username, user.username);
        if (is_current) {
            cv.put(table_user_current, 1);
            db_ihome.execSQL("UPDATE " + table_user + " SET " + table_user_current + " = 0 WHERE "
                    + table_user_current + " = 1");
        } else {
            cv.put(table_user_current, 0);
        }
        cv.put(table_user_dev_type, dev_type);

        if (user.is_phone_user) {
            if (!MyUtils.isPhoneNumber(user.username)) {
                return false;
            }
            cv.put(table_is_phone_user, 1);
            cv.put(table_user_sn_or_phone, user.username);
            cv.put(table_user_password, MyCrypt.encrypt_passwd(Long.parseLong(user.username), user.password));
            db_ihome.update(table_user, cv, table_user_sn_or_phone + " = ?", new String[] { user.username });
        } else {
            cv.put(table_is_phone_user, 0);
            if (null == user.dev || user.num_dev <= 0) {
                return false;
            }
            String sn_str = MyUtils.FormatSn(user.dev[0].sn);
            cv.put(table_user_password, MyCrypt.encrypt_passwd(user.dev[0].sn, user.password));
            cv.put(table_user_sn_or_phone, sn_str);
            db_ihome.update(table_user, cv, table_user_sn_or_phone + " = ?", new String[] { sn_str });
        }
        return true;
    }

    /**
     * Saves a logged-in user: it builds the same sn_or_phone value update_user matches on, counts
     * rows with it, and then updates when one exists or inserts otherwise; it returns false for a
     * null or logged-out user, for a device user without devices, or when the chosen helper
     * rejects the user.
     */
    public boolean update_or_insert_user(Context context, UserInfo user, boolean is_current, int dev_type) {
        if (null == user || user.is_login == false) {
            return false;
        }
        boolean saved = false;
        open_db_ihome(context);
        String sn_or_phone = "";
        if (user.is_phone_user) {
            sn_or_phone = user.username;
        } else {
            if (null == user.dev || user.num_dev <= 0) {
                return false;
            }
            sn_or_phone = MyUtils.FormatSn(user.dev[0].sn);
        }
        Cursor c = db_ihome.rawQuery("SELECT * FROM " + table_user + " WHERE " + table_user_sn_or_phone + " = ?;",
                new String[] { sn_or_phone });
        if (c.getCount() > 0) {
            if (update_user(user, is_current, dev_type)) {
                saved = true;
            }
        } else {
            if (insert_user(user, is_current, dev_type)) {
                saved = true;
            }
        }
        if (!c.isClosed()) {
            c.close();
        }
        close_db_ihome();
        return saved;
    }

    /**
     * Loads every user row: is_phone_user 0 makes a device user with one DevInfo whose serial,
     * sub_type and decoded password come from the row; a nonzero flag makes a phone user only when
     * the username is a phone number, and any other row is skipped; is_login mirrors the current
     * column.
     */
    public ArrayList<UserInfo> get_alluser(Context context) {
        open_db_ihome(context);
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();

        Cursor c = db_ihome.rawQuery("SELECT * FROM " + table_user + ";", null);
        while (c.moveToNext()) {
            UserInfo user = new UserInfo();
            user.username = c.getString(1);
            if (c.getInt(3) == 0) {
                user.is_phone_user = false;
                user.num_dev = 1;
                user.dev = new DevInfo[user.num_dev];

                DevInfo dev = new DevInfo();
                dev.name = user.username;
                dev.sn = c.getLong(4);
                // The device serial is the decryption key here, matching how insert_user and
                // update_user encrypt device passwords.
                dev.password = user.password = MyCrypt.decrypt_passwd(dev.sn, c.getString(2));
                dev.sub_type = c.getInt(6);
                user.dev[0] = dev;
            } else if (MyUtils.isPhoneNumber(user.username)) {
                user.password = MyCrypt.decrypt_passwd(Long.parseLong(user.username), c.getString(2));
                user.is_phone_user = true;
            } else {
                continue;
            }
            if (c.getInt(5) != 0) {
                user.is_login = true;
            } else {
                user.is_login = false;
            }

            users.add(user);
        }

        if (!c.isClosed()) {
            c.close();
        }
        close_db_ihome();
        return users;
    }

    /**
     * Deletes the rows matching the user's phone number or the FormatSn text of its first device
     * serial; it returns false only for a device user without devices and true even when no row
     * matched.
     */
    public boolean remove_user(Context context, UserInfo user) {
        open_db_ihome(context);
        String sn_or_phone = "";
        if (user.is_phone_user) {
            sn_or_phone = user.username;
        } else {
            if (null == user.dev || user.num_dev <= 0) {
                return false;
            }
            sn_or_phone = MyUtils.FormatSn(user.dev[0].sn);
        }

        db_ihome.delete(table_user, table_user_sn_or_phone + " = ?", new String[] { sn_or_phone });

        close_db_ihome();
        return true;
    }

    /**
     * Same row decoding as get_alluser, limited to rows stored with is_phone_user 1, so the device
     * branch below only runs if that column reads as 0 in the same row.
     */
    public ArrayList<UserInfo> get_phone_user(Context context) {
        open_db_ihome(context);
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();

        Cursor c = db_ihome.rawQuery("SELECT * FROM " + table_user + " WHERE " + table_is_phone_user + " = 1;", null);
        while (c.moveToNext()) {
            UserInfo user = new UserInfo();
            user.username = c.getString(1);
            if (c.getInt(3) == 0) {
                user.is_phone_user = false;
                user.num_dev = 1;
                user.dev = new DevInfo[user.num_dev];

                DevInfo dev = new DevInfo();
                dev.name = user.username;
                dev.sn = c.getLong(4);
                dev.password = user.password = MyCrypt.decrypt_passwd(dev.sn, c.getString(2));
                dev.sub_type = c.getInt(6);
                user.dev[0] = dev;
            } else if (MyUtils.isPhoneNumber(user.username)) {
                user.password = MyCrypt.decrypt_passwd(Long.parseLong(user.username), c.getString(2));
                user.is_phone_user = true;
            } else {
                continue;
            }
            if (c.getInt(5) != 0) {
                user.is_login = true;
            } else {
                user.is_login = false;
            }

            users.add(user);
        }

        if (!c.isClosed()) {
            c.close();
        }
        close_db_ihome();
        return users;
    }

    /**
     * Same row decoding as get_alluser, limited to rows stored with is_phone_user 0, so every row
     * returned here takes the device branch.
     */
    public ArrayList<UserInfo> get_device_user(Context context) {
        open_db_ihome(context);
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();

        Cursor c = db_ihome.rawQuery("SELECT * FROM " + table_user + " WHERE " + table_is_phone_user + " = 0;", null);
        while (c.moveToNext()) {
            UserInfo user = new UserInfo();
            user.username = c.getString(1);
            if (c.getInt(3) == 0) {
                user.is_phone_user = false;
                user.num_dev = 1;
                user.dev = new DevInfo[user.num_dev];

                DevInfo dev = new DevInfo();
                dev.name = user.username;
                dev.sn = c.getLong(4);
                dev.password = user.password = MyCrypt.decrypt_passwd(dev.sn, c.getString(2));
                dev.sub_type = c.getInt(6);
                user.dev[0] = dev;
            } else if (MyUtils.isPhoneNumber(user.username)) {
                user.password = MyCrypt.decrypt_passwd(Long.parseLong(user.username), c.getString(2));
                user.is_phone_user = true;
            } else {
                continue;
            }
            if (c.getInt(5) != 0) {
                user.is_login = true;
            } else {
                user.is_login = false;
            }

            users.add(user);
        }

        if (!c.isClosed()) {
            c.close();
        }
        close_db_ihome();
        return users;
    }

    /**
     * Returns the user built from the rows with current = 1, keeping the last one the cursor
     * returns, or null when no row is current; unlike get_alluser it does not copy dev_type into
     * the device's sub_type.
     */
    public UserInfo get_current_user(Context context) {
        open_db_ihome(context);
        UserInfo user = null;

        Cursor c = db_ihome.rawQuery("SELECT * FROM " + table_user + " WHERE " + table_user_current + " = 1;", null);
        while (c.moveToNext()) {
            user = new UserInfo();
            user.username = c.getString(1);
            if (c.getInt(3) == 0) {
                user.is_phone_user = false;
                user.num_dev = 1;
                user.dev = new DevInfo[user.num_dev];

                DevInfo dev = new DevInfo();
                dev.name = user.username;
                dev.sn = c.getLong(4);
                dev.password = user.password = MyCrypt.decrypt_passwd(dev.sn, c.getString(2));
                user.dev[0] = dev;
            } else if (MyUtils.isPhoneNumber(user.username)) {
                user.password = MyCrypt.decrypt_passwd(Long.parseLong(user.username), c.getString(2));
                user.is_phone_user = true;
            } else {
                continue;
            }
            if (c.getInt(5) != 0) {
                user.is_login = true;
            } else {
                user.is_login = false;
            }
        }

        if (!c.isClosed()) {
            c.close();
        }
        close_db_ihome();
        return user;
    }

    /**
     * Creates the log table for one device, named "sn_" plus MyUtils.FormatSn of the serial, when
     * it is missing; insertLogs and get_logs call this first so they never hit a missing table.
     */
    public void initLog(Context context, long sn) {
        String sn_str = MyUtils.FormatSn(sn);
        open_db_log(context);
        db_log.execSQL("CREATE TABLE IF NOT EXISTS " + "sn_" + sn_str + "(id integer primary key,"
                + table_log_alarm_uuid + " integer," + table_log_alarm_isread + " integer,"
                + table_log_alarm_type + " integer," + table_log_alarm_alarmid + " integer,"
                + table_log_alarm_time + " integer," + table_log_alarm_duration + " integer,"
                + table_log_arlam_name + " varchar," + table_log_alarm_msg + " varchar" + ");");
        close_db_log();
    }

    /**
     * Writes every alarm as a new row in the device's log table after making sure the table
     * exists; a null array returns before any database is touched, and an empty array creates the
     * table but inserts nothing.
     */
    public void insertLogs(Context context, long sn, AlarmMsg[] logs) {
        String sn_str = MyUtils.FormatSn(sn);
        if (null == logs) {
            return;
        }
        initLog(context, sn);
        open_db_log(context);
        for (int i = 0; i < logs.length; i++) {
            AlarmMsg alarm = logs[i];
            ContentValues cv = new ContentValues();
            cv.put(table_log_alarm_uuid, alarm.alarm_uuid);
            cv.put(table_log_alarm_isread, alarm.is_read ? 1 : 0);
            cv.put(table_log_alarm_type, alarm.alarm_type);
            cv.put(table_log_alarm_alarmid, alarm.alarm_id);
            cv.put(table_log_alarm_time, alarm.alarm_time);
            cv.put(table_log_alarm_duration, alarm.alarm_duration);
            cv.put(table_log_arlam_name, alarm.alarm_name);
            cv.put(table_log_alarm_msg, alarm.alarm_msg);
            // Nothing here checks for an existing uuid, so saving the same alarm twice stores two
            // rows.
            db_log.insert("sn_" + sn_str, null, cv);
        }
        close_db_log();
    }

    /**
     * Returns all alarms of one device, newest time first, and creates the table first so a device
     * with no log gives an empty list.
     */
    public ArrayList<AlarmMsg> get_logs(Context context, long sn) {
        initLog(context, sn);
        open_db_log(context);

        String sn_str = MyUtils.FormatSn(sn);
        Cursor c = db_log.rawQuery("SELECT * FROM " + "sn_" + sn_str + " ORDER BY " + table_log_alarm_time + " DESC;",
                null);
        ArrayList<AlarmMsg> logs = new ArrayList<AlarmMsg>();
        while (c.moveToNext()) {
            AlarmMsg l = new AlarmMsg();
            l.alarm_uuid = c.getInt(1);
            l.is_read = c.getInt(2) == 0 ? false : true;
            l.alarm_type = c.getInt(3);
            l.alarm_id = c.getInt(4);
            l.alarm_time = c.getInt(5);
            l.alarm_duration = c.getInt(6);
            l.alarm_name = c.getString(7);
            l.alarm_msg = c.getString(8);
            logs.add(l);
        }

        if (!c.isClosed()) {
            c.close();
        }
        close_db_log();
        return logs;
    }

    /**
     * Counts rows still marked unread; this method does not create the table, so it needs initLog,
     * insertLogs or get_logs to have run for that serial, or the query fails.
     */
    public int get_unread_logs(Context context, long sn) {
        open_db_log(context);

        String sn_str = MyUtils.FormatSn(sn);
        Cursor c = db_log.rawQuery("SELECT * FROM " + "sn_" + sn_str + " WHERE " + table_log_alarm_isread + " = 0;",
                null);
        int unreadlogs = c.getCount();

        if (!c.isClosed()) {
            c.close();
        }
        close_db_log();
        return unreadlogs;
    }

    /**
     * Counts unread rows with the given alarmid and type; the two ints go straight into the SQL
     * text, and like the overload above it needs the table to exist.
     */
    public int get_unread_logs(Context context, long sn, int local_id, int alarm_type) {
        open_db_log(context);

        String sn_str = MyUtils.FormatSn(sn);
        Cursor c = db_log.rawQuery("SELECT * FROM " + "sn_" + sn_str + " WHERE " + table_log_alarm_isread + " = 0"
                + " AND " + table_log_alarm_alarmid + " = " + local_id + " AND " + table_log_alarm_type + " = "
                + alarm_type + ";", null);
        int unreadlogs = c.getCount();

        if (!c.isClosed()) {
            c.close();
        }
        close_db_log();
        return unreadlogs;
    }

    /**
     * Removes the rows whose uuid matches; a uuid with no rows changes nothing.
     */
    public void delete_log(Context context, long sn, int uuid) {
        open_db_log(context);

        String sn_str = MyUtils.FormatSn(sn);
        db_log.delete("sn_" + sn_str, table_log_alarm_uuid + " = ?", new String[] { "" + uuid });

        close_db_log();
    }

    /**
     * Removes every row whose alarmid column equals local_id, so one call can clear many alarms.
     */
    public void delete_log_by_local_id(Context context, long sn, int local_id) {
        open_db_log(context);

        String sn_str = MyUtils.FormatSn(sn);
        db_log.delete("sn_" + sn_str, table_log_alarm_alarmid + " = ?", new String[] { "" + local_id });

        close_db_log();
    }

    /**
     * Counts unread rows for the alarm id before marking all rows with that id read, so the result
     * is how many changed state: with three rows for id 7, two of them unread, it returns 2.
     */
    public int set_log_read(Context context, long sn, int alarm_id) {
        String sn_str = MyUtils.FormatSn(sn);
        open_db_log(context);
        Cursor c = db_log.rawQuery("SELECT * FROM " + "sn_" + sn_str + " WHERE " + table_log_alarm_isread + " = 0"
                + " AND " + table_log_alarm_alarmid + " = " + alarm_id + ";", null);
        int ret = c.getCount();
        db_log.execSQL("UPDATE " + "sn_" + sn_str + " SET " + table_log_alarm_isread + " = 1 WHERE "
                + table_log_alarm_alarmid + " = " + alarm_id);
        if (!c.isClosed()) {
            c.close();
        }
        close_db_log();
        return ret;
    }

    /**
     * Marks every unread row of the device's log as read; rows already read are left out by the
     * WHERE clause.
     */
    public void set_all_log_read(Context context, long sn) {
        String sn_str = MyUtils.FormatSn(sn);
        open_db_log(context);
        db_log.execSQL("UPDATE " + "sn_" + sn_str + " SET " + table_log_alarm_isread + " = 1 WHERE "
                + table_log_alarm_isread + " = 0");
        close_db_log();
    }

    /**
     * Stores username for the later notice calls and creates its table "user_" plus that name when
     * it is missing; the name goes straight into the SQL text.
     */
    public void create_msg_table(Context context, String username) {
        open_db_ihome(context);
        this.username = username;
        String sql = null;
        sql = "CREATE TABLE IF NOT EXISTS " + table_name + username + "(id integer primary key,"
                + table_report_id + " char(8)," + table_dev_sn + " char(8)," + table_notice + " char(128),"
                + table_details + " char(1024)," + table_msg_type + " char(4)," + table_msg_format + " char(4),"
                + table_read + " char(1)," + table_receipt_time + " char(32)" + ");";
        db_ihome.execSQL(sql);
        close_db_ihome();
    }

    /**
     * Reads every row of the current user's notice table in cursor order, then reverses the list,
     * so rows returned with ids 1, 2, 3 come back as 3, 2, 1.
     */
    public ArrayList<NoticeNode> get_all_notice(Context context) {
        ArrayList<NoticeNode> notices = new ArrayList<>();
        synchronized (this) {
            open_db_ihome(context);
            Cursor c = db_ihome.rawQuery("SELECT * FROM " + table_name
                    + username + ";", null);
            while (c.moveToNext()) {
                NoticeNode node = new NoticeNode();
                node.id = c.getInt(0);
                node.username = username;
                node.reportId = c.getLong(1);
                node.sn = c.getLong(2);
                node.notice = c.getString(3);
                node.detailsUrl = c.getString(4);
                node.noticeType = c.getInt(5);
                node.noticeFormat = c.getInt(6);
                node.read = c.getInt(7);
                node.receiptTime = c.getString(8);
                notices.add(node);
            }
            c.close();
            close_db_ihome();
        }
        Collections.reverse(notices);
        return notices;
    }

    /**
     * Adds one notice row to the table picked by create_msg_table; the id column is left for
     * SQLite to assign.
     */
    public void insert(Context context, NoticeNode node) {
        synchronized (this) {
            open_db_ihome(context);
            ContentValues cv = new ContentValues();
            cv.put(table_report_id, node.reportId);
            cv.put(table_dev_sn, node.sn);
            cv.put(table_notice, node.notice);
            cv.put(table_details, node.detailsUrl);
            cv.put(table_msg_type, node.noticeType);
            cv.put(table_msg_format, node.noticeFormat);
            cv.put(table_read, node.read);
            cv.put(table_receipt_time, node.receiptTime);
            db_ihome.insert(table_name + username, null, cv);
            close_db_ihome();
        }
    }

    /**
     * The id argument is compared with the report_id column, not with the primary key id, so every
     * row carrying that report id gets the new read value.
     */
    public void update(Context context, int id, int read) {
        synchronized (this) {
            open_db_ihome(context);
            ContentValues cv = new ContentValues();
            cv.put(table_read, read);
            String where = "report_id=?";
            String[] which = { "" + id };
            db_ihome.update(table_name + username, cv, where, which);
            close_db_ihome();
        }
    }

    /**
     * Reads every report_id as an int and returns the largest, or 0 for an empty table: report ids
     * 5, 9 and 7 give 9.
     */
    public int getMaxReportId(Context context) {
        ArrayList<Integer> reportIdList;
        synchronized (this) {
            open_db_ihome(context);
            Cursor c = db_ihome.rawQuery("SELECT report_id FROM " + table_name
                    + username + ";", null);
            reportIdList = new ArrayList<>();
            while (c.moveToNext()) {
                reportIdList.add(c.getInt(0));
            }
            c.close();
            close_db_ihome();
        }
        return (reportIdList != null && reportIdList.size() != 0) ? Collections
                .max(reportIdList) : 0;
    }

    /**
     * Returns the number of rows in the current user's notice table.
     */
    public int getSize(Context context) {
        int size = 0;
        synchronized (this) {
            open_db_ihome(context);
            Cursor c = db_ihome.rawQuery("SELECT id FROM " + table_name
                    + username + ";", null);
            size = c.getCount();
            c.close();
            close_db_ihome();
        }
        return size;
    }

    /**
     * Deletes the current user's notices whose report_id matches; nothing changes if none match.
     */
    public void delete(Context context, int report_id) {
        synchronized (this) {
            open_db_ihome(context);
            String where = "report_id=?";
            String[] id = { "" + report_id };
            db_ihome.delete(table_name + username, where, id);
            close_db_ihome();
        }
    }

    /**
     * Drops "user_" plus the given name; DROP TABLE without IF EXISTS throws when that table is
     * missing.
     */
    public void deleteTable(Context context, String username) {
        synchronized (this) {
            open_db_ihome(context);
            db_ihome.execSQL("DROP TABLE " + table_name + username);
            close_db_ihome();
        }
    }

    /**
     * Drops a table whose full name is the argument, with no prefix added, and throws when it is
     * missing.
     */
    public void DelTable(Context context, String username) {
        synchronized (this) {
            open_db_ihome(context);
            db_ihome.execSQL("DROP TABLE " + username);
            close_db_ihome();
        }
    }

    /**
     * Creates a comment table named "user_" plus the serial; notice tables use the same prefix, so
     * if a table of that name already exists it is kept as it is.
     */
    public void createCmtTable(Context context, String dev_sn) {
        open_db_ihome(context);
        String sql = null;
        sql = "CREATE TABLE IF NOT EXISTS " + table_name + dev_sn + "(id integer primary key,"
                + table_report_id + " integer," + table_cmt_sn + " char(16)," + table_notice + " char(128),"
                + table_details + " char(1024)," + table_msg_type + " char(4)," + table_msg_format + " char(4),"
                + table_read + " char(1)," + table_receipt_time + " char(32)" + ");";
        db_ihome.execSQL(sql);
        close_db_ihome();
    }

    /**
     * Reads every row of the serial's comment table in reverse cursor order, filling username with
     * the serial and sn with the cmt_sn column read as a long.
     */
    public ArrayList<NoticeNode> getAllCmtMsg(Context context, String dev_sn) {
        ArrayList<NoticeNode> notices = new ArrayList<>();
        synchronized (this) {
            open_db_ihome(context);
            Cursor c = db_ihome.rawQuery("SELECT * FROM " + table_name
                    + dev_sn + ";", null);

            while (c.moveToNext()) {
                NoticeNode node = new NoticeNode();
                node.id = c.getInt(0);
                node.username = dev_sn;
                node.reportId = c.getLong(1);
                node.sn = c.getLong(2);
                node.notice = c.getString(3);
                node.detailsUrl = c.getString(4);
                node.noticeType = c.getInt(5);
                node.noticeFormat = c.getInt(6);
                node.read = c.getInt(7);
                node.receiptTime = c.getString(8);
                notices.add(node);
            }
            c.close();
            close_db_ihome();
        }
        Collections.reverse(notices);
        return notices;
    }

    /**
     * Returns the text of the last row the cursor gives from phone_uuid, or null when the table is
     * empty.
     */
    public String get_old_uuid(Context context) {
        open_db_ihome(context);
        Cursor c = db_ihome.rawQuery("SELECT * FROM " + table_phone_uuid + ";", null);
        String uuid_str = null;

        if(c.getCount() > 0){
            while (c.moveToNext()) {
               uuid_str = c.getString(1);
           }
        }

        if (!c.isClosed()) {
            c.close();
        }

        close_db_ihome();
        return uuid_str;
    }
    
    /**
     * Same as getAllCmtMsg but only rows whose read column is 0.
     */
    public ArrayList<NoticeNode> getunReadCmtMsg(Context context, String dev_sn) {
        ArrayList<NoticeNode> notices = new ArrayList<>();
        synchronized (this) {
            open_db_ihome(context);
            Cursor c = db_ihome.rawQuery("SELECT * FROM " + table_name
                    + dev_sn + " WHERE " + table_read+ "=0;", null);

            while (c.moveToNext()) {
                NoticeNode node = new NoticeNode();
                node.id = c.getInt(0);
                node.username = dev_sn;
                node.reportId = c.getLong(1);
                node.sn = c.getLong(2);
                node.notice = c.getString(3);
                node.detailsUrl = c.getString(4);
                node.noticeType = c.getInt(5);
                node.noticeFormat = c.getInt(6);
                node.read = c.getInt(7);
                node.receiptTime = c.getString(8);
                notices.add(node);
            }
            c.close();
            close_db_ihome();
        }
        Collections.reverse(notices);
        return notices;
    }

    /**
     * Adds one comment row; the node's sn goes into the cmt_sn column of the serial's table.
     */
    public void insertCmtMsg(Context context, NoticeNode node, String dev_sn) {
        synchronized (this) {
            open_db_ihome(context);
            ContentValues cv = new ContentValues();
            cv.put(table_report_id, node.reportId);
            cv.put(table_cmt_sn, node.sn);
            cv.put(table_notice, node.notice);
            cv.put(table_details, node.detailsUrl);
            cv.put(table_msg_type, node.noticeType);
            cv.put(table_msg_format, node.noticeFormat);
            cv.put(table_read, node.read);
            cv.put(table_receipt_time, node.receiptTime);
            db_ihome.insert(table_name + dev_sn, null, cv);
            close_db_ihome();
        }
    }

    /**
     * Marks read every row of the serial's table whose report_id matches.
     */
    public void updateCmtRead(Context context, int report_id, String dev_sn) {
        synchronized (this) {
            open_db_ihome(context);
            ContentValues cv = new ContentValues();
            cv.put(table_read, 1);
            String where = "report_id=?";
            String[] which = { "" + report_id };
            db_ihome.update(table_name + dev_sn, cv, where, which);
            close_db_ihome();
        }
    }

    /**
     * MAX yields a single row, so the loop reads it once; the result stays 0 when the cursor has
     * no row.
     */
    public long getMaxCmtReportId(Context context, String dev_sn, String cmt_sn) {
        long maxReportId = 0;
        synchronized (this) {
            open_db_ihome(context);
            Cursor c = db_ihome.rawQuery("SELECT MAX(" + table_report_id + ") FROM " + table_name
                    + dev_sn + " WHERE " + table_cmt_sn + "=?;", new String[] { cmt_sn });
            while (c.moveToNext()) {
                maxReportId = c.getLong(0);
            }
            c.close();
            close_db_ihome();
        }
        return maxReportId;
    }

    /**
     * Counts rows whose read column is 0 in the serial's comment table.
     */
    public int getMsgNumOfNotRead(Context context, String dev_sn) {
        int notReadNum = 0;
        synchronized (this) {
            open_db_ihome(context);
            Cursor c = db_ihome.rawQuery("SELECT report_id FROM " + table_name
                    + dev_sn + " where " + table_read + "=0;", null);
            notReadNum = c.getCount();
            c.close();
            close_db_ihome();
        }
        return notReadNum;
    }

    /**
     * Returns the total number of rows in the serial's comment table.
     */
    public int getCmtMsgSize(Context context, String dev_sn) {
        int size;
        synchronized (this) {
            open_db_ihome(context);
            Cursor c = db_ihome.rawQuery("SELECT id FROM " + table_name
                    + dev_sn + ";", null);
            size = c.getCount();
            c.close();
            close_db_ihome();
        }
        return size;
    }

    /**
     * Deletes the serial's comment rows whose report_id matches.
     */
    public void deleteCmtMsg(Context context, int report_id, String dev_sn) {
        synchronized (this) {
            open_db_ihome(context);
            String where = "report_id=?";
            String[] id = { "" + report_id };
            db_ihome.delete(table_name + dev_sn, where, id);
            close_db_ihome();
        }
    }

    /**
     * Drops "user_" plus the argument, the same table name createCmtTable builds from a serial; it
     * throws when that table is missing.
     */
    public void deleteCmtTable(Context context, String username) {
        synchronized (this) {
            open_db_ihome(context);
            db_ihome.execSQL("DROP TABLE " + table_name + username);
            close_db_ihome();
        }
    }

    /**
     * Creates the per-user table that keeps one report id for each cmt_sn, when it is missing.
     */
    public void createCmtReprtIdTable(Context context, String username) {
        open_db_ihome(context);
        String sql = null;
        sql = "CREATE TABLE IF NOT EXISTS " + table_report_name + username + "(id integer primary key,"
                + table_report_id + " integer," + table_cmt_sn + " char(16)"
                + ")";
        db_ihome.execSQL(sql);
        close_db_ihome();
    }

    /**
     * Adds a row without checking for an existing cmt_sn; existCmtReportId tells a caller whether
     * updateCmtReportId is the right call instead.
     */
    public void insertCmtReportId(Context context, long report_id, String cmt_sn, String username) {
        synchronized (this) {
            open_db_ihome(context);
            ContentValues cv = new ContentValues();
            cv.put(table_report_id, report_id);
            cv.put(table_cmt_sn, cmt_sn);
            db_ihome.insert(table_report_name + username, null, cv);
            close_db_ihome();
        }
    }

    /**
     * Sets report_id on every row of the user's table with that cmt_sn; if none exists nothing is
     * written.
     */
    public void updateCmtReportId(Context context, long report_id, String cmt_sn, String username) {
        synchronized (this) {
            open_db_ihome(context);
            ContentValues cv = new ContentValues();
            cv.put(table_report_id, report_id);
            String where = table_cmt_sn + "=?";
            String[] id = { cmt_sn };
            db_ihome.update(table_report_name + username, cv, where, id);
            close_db_ihome();
        }
    }

    /**
     * A missing cmt_sn reads back as -1, so a stored report id of -1 also counts as absent.
     */
    public boolean existCmtReportId(Context context, String cmt_sn, String username) {
        return getCmtMaxReportId(context, cmt_sn, username) != -1 ? true : false;
    }

    /**
     * Despite its name it takes no maximum: it keeps the report_id of the last row the cursor
     * returns for that cmt_sn and returns -1 when no row matches.
     */
    public long getCmtMaxReportId(Context context, String cmt_sn, String username) {
        long maxReportId = -1;
        synchronized (this) {
            open_db_ihome(context);
            Cursor c = db_ihome.rawQuery("SELECT " + table_report_id + " FROM " + table_report_name
                    + username + " WHERE " + table_cmt_sn + "=?;", new String[] { cmt_sn });
            while (c.moveToNext()) {
                maxReportId = c.getLong(0);
            }
            c.close();
            close_db_ihome();
        }
        return maxReportId;
    }

    /**
     * Removes every row for the cmt_sn, after which existCmtReportId returns false for it.
     */
    public void deleteCmtReportId(Context context, String cmt_sn, String username) {
        synchronized (this) {
            open_db_ihome(context);
            String where = table_cmt_sn + "=?";
            String[] id = { cmt_sn };
            db_ihome.delete(table_report_name + username, where, id);
            close_db_ihome();
        }
    }

}
