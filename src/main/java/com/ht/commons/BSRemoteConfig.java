/*
 * Loads a YAML configuration stored AES-encrypted on disk and keeps it current from a remote URL.
 * init must run first: it sets the context, URL and local path that refresh and yamlMap rely on,
 * copies the bundled asset into the files directory under a name taken from the package version,
 * parses it into configMap, and starts a refresh. A refresh downloads to a temp file on a
 * background thread. When that file decrypts and parses, it replaces the local copy, and configMap
 * is swapped on the main looper. The typed getters and opt methods pass the current configMap and
 * a key path to BSMapUtils.
 */
package com.ht.commons;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ht.commons.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class BSRemoteConfig {


    private static String TAG = "RemoteConfig";
    private Context context;
    private String remoteURL;

    private static BSRemoteConfig instance = null;

    private Map<String, Object> configMap = null;
    private boolean isInitialized = false;
    private boolean isRefreshing = false;
    private Date lastRefreshDate;
    String localConfigFilePath;
    private static final String TempRemoteConfigFile = "tmp_r_c_file";


    /**
     * Lazily creates the shared instance; synchronized so two first callers cannot each build one.
     */
    public static synchronized BSRemoteConfig getInstance() {
        if (instance == null) {
            instance = new BSRemoteConfig();
        }
        return instance;
    }

    /**
     * Copies in 1 KB chunks until read returns -1; callers must close both streams themselves.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * Later calls return early once a call succeeds; an IOException while opening or copying the
     * asset leaves isInitialized false, so a later call retries.
     */
    public synchronized void init(Context context, String assetPath, String remoteURL) {

        if (isInitialized) {
            //already init
            return;
        }
        this.context = context;
        this.remoteURL = remoteURL;

        lastRefreshDate = null;

        // Naming the file after the package version means a new app version starts from a fresh
        // asset copy rather than an older downloaded file.
        localConfigFilePath = context.getFilesDir().getPath().toString() + "/" + BSUtils.getPackageVersion(context);

        try {
            File localConfigFile = new File(localConfigFilePath);
            if (!localConfigFile.exists()) {
                //copy it
                InputStream is = context.getAssets().open(assetPath);
                localConfigFile.createNewFile();
                OutputStream os = new FileOutputStream(localConfigFile);

                copyFile(is, os);
                is.close();
                os.close();
            }

            // yamlMap catches its own errors and returns null, so configMap can be null here while
            // init still continues.
            configMap = yamlMap(localConfigFilePath);


        } catch (IOException e) {
            e.printStackTrace();
            BSLog.d(TAG, "io exception happen when parse config file");
            return;
        }
        BSLog.d(TAG, remoteURL);

        // Set before refresh, which reads context, remoteURL and localConfigFilePath from the
        // fields assigned above.
        isInitialized = true;
        refresh();
    }

    /**
     * Reads the whole file, decrypts it and parses it with SafeConstructor, which builds only
     * standard Java types; any exception, including parsing a null decrypted string, yields null.
     */
    private Map<String, Object> yamlMap(String path) {
        Map map = null;
        try (InputStream inputStream = new FileInputStream(path)) {

            String decryptStr = getDecryptedString(inputStream);
            Yaml yaml = new Yaml(new SafeConstructor());
            map = yaml.load(decryptStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }




    /**
     * Refreshes only if no refresh has succeeded yet or the last success was more than 5000 ms
     * ago; for example, a call 3 s after a success does nothing. Failed refreshes never set
     * lastRefreshDate, so they do not throttle.
     */
    public void tryToRefresh() {
        if (lastRefreshDate == null || new Date().getTime() - lastRefreshDate.getTime() > 5000) {
            //last refresh is more than 5s ago
            refresh();
        }
    }

    /**
     * Skips starting another download while an earlier thread has not yet reached its finally
     * block.
     */
    private void refresh() {
        if (isRefreshing) {
            //already refreshing, do nothing
            return;
        }
        isRefreshing = true;
        BSLog.d(TAG, "do the real refreshing");
        Thread remoteConfigDownloadThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Downloads to a fixed temp file first, so the real config file is replaced only
                // when the download decrypts and parses.
                String tmpFilePath = context.getFilesDir().getPath().toString() + "/" + TempRemoteConfigFile;
                final File output = new File(tmpFilePath);

                try {
                    if (!output.exists()) {
                        output.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {

                    HttpRequest
                            .get(remoteURL)
                            .receive(output);

                    final Map<String, Object> yamlMap = yamlMap(tmpFilePath);
                    if (yamlMap != null) {

                        BSLog.d("download remote file succeed");
                        // Moves the validated temp file over the versioned local file, so the next
                        // init loads the downloaded config instead of the asset.
                        output.renameTo(new File(localConfigFilePath));

                        // The new map and timestamp are assigned on the main thread, so readers
                        // see the swap only after this post runs.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                configMap = yamlMap;
                                lastRefreshDate = new Date();
                            }
                        });
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {


                    // Cleared in finally so a failed download or parse does not block later
                    // refreshes.
                    isRefreshing = false;

                }

            }
        });
        remoteConfigDownloadThread.start();
    }

    /**
     * Keys form a path into nested maps; handling of missing keys or a null configMap is left to
     * BSMapUtils.
     */
    public boolean exists(String... keys) {
        return BSMapUtils.exists(configMap, keys);
    }


    public int getInteger(String... keys) {
        return BSMapUtils.getInteger(this.configMap, keys);
    }


    public float getFloat(String... keys) {
        return BSMapUtils.getFloat(this.configMap, keys);
    }


    public boolean getBoolean(String... keys) {
        return BSMapUtils.getBoolean(this.configMap, keys);
    }

    public String getString(String... keys) {
        return BSMapUtils.getString(this.configMap, keys);
    }


    public Date getDate(String... keys) {
        return BSMapUtils.getDate(this.configMap, keys);
    }


    public List<?> getList(String... keys) {
        return BSMapUtils.getList(this.configMap, keys);
    }


    public Map<String, ?> getMap(String... keys) {
        return BSMapUtils.getMap(this.configMap, keys);
    }


    /**
     * The opt methods pass defaultValue to BSMapUtils together with the key path.
     */
    public int optInteger(int defaultValue, String... keys) {
        return BSMapUtils.optInteger(this.configMap, defaultValue, keys);

    }

    public float optFloat(float defaultValue, String... keys) {
        return BSMapUtils.optFloat(this.configMap, defaultValue, keys);

    }


    public boolean optBoolean(boolean defaultValue, String... keys) {
        return BSMapUtils.optBoolean(this.configMap, defaultValue, keys);

    }


    public String optString(String defaultValue, String... keys) {
        return BSMapUtils.optString(this.configMap, defaultValue, keys);

    }


    public Date optDate(Date defaultValue, String... keys) {
        return BSMapUtils.optDate(this.configMap, defaultValue, keys);

    }


    /**
     * Reads every byte and decrypts them in a single doFinal call. The AES key is built from
     * sKey's bytes in the platform default charset, and the plaintext is decoded as UTF-8. Any
     * failure is logged by message only and returns null.
     */
    private String getDecryptedString(InputStream inputStream) {
        String sKey = "REPLACE_WITH_KEY";

        byte[] buffer = new byte[1024];
        byte[] fileContentBuffer;
        try {

            //load inputstream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int count = inputStream.read(buffer);
                if (count < 0) {
                    break;
                }
                baos.write(buffer, 0, count);
            }

            fileContentBuffer = baos.toByteArray();
            //decrypt
            byte[] raw = sKey.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            // A transformation of plain "AES" leaves mode and padding to the provider default, so
            // the config files must be encrypted with that same default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(fileContentBuffer);
            baos.close();
            return new String(decrypted, "utf-8");
        } catch (Exception e) {
            BSLog.d("decrypt config failed: " + e.getMessage());
        }
        return null;
    }
}
