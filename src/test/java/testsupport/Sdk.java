package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import sdkbackend.SdkBackend;

/** Starts the stand-in backend once, trusted by this JVM, and waits for the SDK's answers. */
public final class Sdk {
    public static final String APP_ID = "10001";
    public static final String APP_KEY = "yh_app_key_for_sign";
    private static HeldCertificate certificate;

    public static synchronized SdkBackend backend() throws Exception {
        if (certificate == null) {
            certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName("m.sdkserver.example")
                    .addSubjectAlternativeName("localhost").build();
        }
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates client = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build();
        HttpsURLConnection.setDefaultSSLSocketFactory(client.sslSocketFactory());
        SdkBackend backend = SdkBackend.start(server.sslContext());
        backend.games.put(APP_ID, new SdkBackend.Game(APP_KEY));
        return backend;
    }

    /** A started game Activity whose app holds the permissions it declares. */
    public static Activity activity() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A start of the game: its Activity is created, then it inits the platform, which reports 64. */
    public static Activity startPlatform() throws InterruptedException {
        Activity activity = activity();
        YH_Platform.getInstance().onCreate(activity);
        Results init = new Results();
        YH_Platform.getInstance().init(activity, YH_Platform.LANDSCAPE, true, "1.0", init);
        if (init.next() != 64) {
            throw new AssertionError("init failed");
        }
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Keeps the results an ICallback receives, to be taken in order. */
    public static class Results implements ICallback {
        private final List<Integer> codes = new ArrayList<>();
        private final List<JSONObject> data = new ArrayList<>();
        public JSONObject last;

        @Override
        public void onFinished(int code, JSONObject json) {
            codes.add(code);
            data.add(json);
        }

        /** The next result's code; its data is then in last. */
        public int next() throws InterruptedException {
            await(() -> !codes.isEmpty());
            last = data.remove(0);
            return codes.remove(0);
        }

        public boolean isEmpty() {
            return codes.isEmpty();
        }
    }
}
