package cc.evdedor.c1;

import android.os.Looper;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.stub.C1CameraServer;
import cc.evdedor.stub.C2CameraServer;
import cc.evdedor.stub.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its host starts it, with the cloud, C1 and C2 camera stand-ins running and the
 * settings that the app reads (MMKV "WebConstant_KV" / "C1_BASE_URL", "C1_DEVICE_HOST",
 * "C2_DEVICE_HOST") pointing at them. beforeCreate lets a test
 * lay down stored state before App.onCreate.
 */
public class TestApp extends App implements TestLifecycleApplication {
    public static CloudServer cloud;
    public static C1CameraServer camera;
    public static C2CameraServer c2Camera;
    public static Consumer<App> beforeCreate;

    @Override
    public void onCreate() {
        try {
            resetProcessState();
            cloud = new CloudServer();
            new MMKVHelper(this, "WebConstant_KV").putString("C1_BASE_URL", cloud.start());
            camera = new C1CameraServer("C1A0001");
            new MMKVHelper(this, "WebConstant_KV").putString("C1_DEVICE_HOST", camera.start());
            c2Camera = new C2CameraServer("C2L-1.2.3", "2.0.1");
            new MMKVHelper(this, "WebConstant_KV").putString("C2_DEVICE_HOST", c2Camera.start());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (beforeCreate != null) beforeCreate.accept(this);
        super.onCreate();
    }

    /**
     * Each test is a new app process: the app's singletons (static "instance" fields) and its top activity start empty.
     */
    private static void resetProcessState() throws Exception {
        Path classes = Paths.get("target/classes");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : files) {
            String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            if (!name.startsWith("cc.evdedor.") && !name.startsWith("com.tencent.mmkv.") && !name.startsWith("com.dash.")) continue;
            for (Field field : Class.forName(name, false, TestApp.class.getClassLoader()).getDeclaredFields()) {
                if ((field.getName().equals("instance") || field.getName().equals("topActivity")) && Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field initialized = MMKVHelper.class.getDeclaredField("isInitialize");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    /**
     * Stores devices as the app does, off the main thread.
     */
    public static void storeDevices(DeviceEntity... devices) {
        Thread thread = new Thread(() -> {
            for (DeviceEntity device : devices) AppDatabase.getInstance(instance).deviceDao().insertOrUpdate(device);
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        beforeCreate = null;
        try {
            cloud.stop();
            camera.stop();
            c2Camera.stop();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs the main looper, its clock going on with the real one, until the condition holds
     * (background work posts its results there).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
