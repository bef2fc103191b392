/*
 * A Robolectric test that resolves the manifest's launcher intent, checks that it names
 * LoginActivity, starts that screen, and asserts that the phone, password and login views exist.
 * It then prints the back end's address, the seeded merchant's login and the visible texts, and
 * renders the window's decor view into a PNG under target.
 */
package com.albeza.albeza_shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.albeza.albeza_shop.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The app's start as a phone does it: the launcher intent of the manifest, under MyApplication.
 * Prints what the first screen shows and writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsLoginScreen() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // A null intent would mean the manifest declares no launcher activity for this package.
        assertNotNull(launch);
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = start(LoginActivity.class, launch);

        assertNotNull(activity.findViewById(R.id.et_login_security_phone));
        assertNotNull(activity.findViewById(R.id.et_pwd));
        assertNotNull(activity.findViewById(R.id.btn_login));

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("backend: " + server.baseUrl() + "  login: " + server.store.merchants.get(0).phone
                + " / " + server.store.merchants.get(0).password);
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        // The bitmap takes the decor view's laid-out size, which needs the activity fully set up;
        // a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
