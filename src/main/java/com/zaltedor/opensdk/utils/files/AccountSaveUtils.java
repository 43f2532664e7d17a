/*
 * The game accounts kept in a file on the phone's shared storage (yxsdk/account.properties), so
 * that a later install finds them: the account list and the last account's name and password.
 */
package com.zaltedor.opensdk.utils.files;

import android.content.Context;
import android.os.Environment;

import com.zaltedor.opensdk.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class AccountSaveUtils {
    public static File accountFile() {
        return new File(new File(Environment.getExternalStorageDirectory(), "yxsdk"), "account.properties");
    }

    private static Properties load() {
        Properties accounts = new Properties();
        File file = accountFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                accounts.load(in);
            } catch (IOException e) {
                LogUtil.iT("AccountSaveUtils", "read failed: " + e);
            }
        }
        return accounts;
    }

    public static String getString(Context context, String key, String defValue) {
        return load().getProperty(key, defValue);
    }

    public static synchronized void setString(Context context, String key, String value) {
        Properties accounts = load();
        accounts.setProperty(key, value);
        File file = accountFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            accounts.store(out, null);
        } catch (IOException e) {
            LogUtil.iT("AccountSaveUtils", "write failed: " + e);
        }
    }

    public static void setUsername(Context context, String username) {
        setString(context, "username", username);
    }

    public static void setPassword(Context context, String password) {
        setString(context, "password", password);
    }
}
