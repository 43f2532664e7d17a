/*
 * The game accounts kept in a file in the app's private storage (account.properties), out of reach
 * of other apps: the account list and the last account's name and password.
 */
package com.zaltedor.opensdk.utils.files;

import android.content.Context;

import com.zaltedor.opensdk.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Keeps key-value account entries in a properties file in the app's files directory, under the
 * same keys as ASPUtil's preferences. Every read loads the whole file again. Every write loads the
 * file, changes one key and rewrites the whole file, so nothing is cached between calls.
 */
public class AccountSaveUtils {
    private static File accountFile(Context context) {
        return new File(context.getFilesDir(), "account.properties");
    }

    private static Properties load(Context context) {
        Properties accounts = new Properties();
        File file = accountFile(context);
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
        return load(context).getProperty(key, defValue);
    }

    /**
     * synchronized stops two writers in this process from each loading the old file and dropping
     * the other's key.
     */
    public static synchronized void setString(Context context, String key, String value) {
        Properties accounts = load(context);
        // setProperty throws NullPointerException for a null value, as Hashtable does.
        accounts.setProperty(key, value);
        File file = accountFile(context);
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
