/*
 * Drives the shared FAdsUnityPlugin through a full game session: setup with the activity and the
 * config text, consent, banner position and enabling each ad format, showing each with a placement
 * name, hiding and disabling, then a few device queries. Every call is printed before it is made.
 * pass advances the main looper's clock between groups so that delayed work posted by the plugin
 * runs, since nothing else moves that clock here. The config file is read as UTF-8 text and handed
 * over whole.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.almedex.fadsproxy.FAdsUnityPlugin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Unity game's part: calls FAdsUnityPlugin as the game's C# would, letting the main
 * looper run between calls. Each call is printed; the UnityPlayer stand-in prints what the game
 * receives. The config is example/FAdsConfig.json, or the file named by -Dfads.config.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // When the property is set it replaces the default path; the path only appears in the
        // printed line, while the plugin receives the file's text.
        String configPath = System.getProperty("fads.config", "example/FAdsConfig.json");
        String config = new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance returns the plugin's shared instance, so state set by one call is seen by
        // the next.
        FAdsUnityPlugin plugin = FAdsUnityPlugin.getInstance();

        call("FAdsUnityInitialize(activity)");
        plugin.FAdsUnityInitialize(activity);
        call("FAdsInitializeConfig(" + configPath + ", null)");
        plugin.FAdsInitializeConfig(config, null);
        pass(1);

        // isGDPRApplicable is evaluated while the string is built, so it reports the state before
        // GrantConsent.
        call("isGDPRApplicable() -> " + plugin.isGDPRApplicable());
        call("GrantConsent()");
        plugin.GrantConsent();
        pass(1);

        call("setBannerPosition(0, 0.5)");
        plugin.setBannerPosition(0, 0.5f);
        call("EnableBanner(true)");
        plugin.EnableBanner(true);
        call("EnableInterstitial(true)");
        plugin.EnableInterstitial(true);
        call("EnableRewarded(true)");
        plugin.EnableRewarded(true);
        // Two seconds rather than one let the delayed work from the four enable calls run before
        // anything is shown.
        pass(2);

        call("BannerShow(main_menu)");
        plugin.BannerShow("main_menu");
        pass(1);
        call("ShowInterstitial(level_end)");
        plugin.ShowInterstitial("level_end");
        pass(1);
        call("ShowRewarded(extra_life)");
        plugin.ShowRewarded("extra_life");
        pass(1);
        call("BannerHide()");
        plugin.BannerHide();
        call("Enable(false)");
        plugin.Enable(false);
        pass(1);

        // These queries come after Enable(false) and the final pass, and only their results are
        // printed.
        call("GetConnectionType() -> " + plugin.GetConnectionType());
        call("IsTablet() -> " + plugin.IsTablet());
        call("getVersion() -> " + plugin.getVersion());
    }

    private static void call(String text) {
        System.out.println("game -> " + text);
    }

    /** Lets the given seconds pass on the main looper, so posted work and callbacks run. */
    private static void pass(int seconds) {
        // idleFor moves the looper clock forward, so tasks posted with delays up to that span run,
        // which a plain idle would not reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
