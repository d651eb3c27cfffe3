/*
 * Shows a launcher screen for the Universal SDK, or hands off straight to an active scenario.
 * onCreate calls Universal.init first because every later Universal.scenario() call depends on it.
 * When a scenario is already ACTIVE, the activity resumes it and finishes without building any UI.
 * Otherwise it fills the message with an optional quality-of-service link, shows or hides the SMS,
 * email, browser and paste buttons from boolean resources and intent lookups, and then tries to
 * start a LanmeZo experience from a push payload in the launch extras.
 */
package com.lanmezo.extras.launcher;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lanmezo.core.experiences.LanmeZo;
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException;
import com.lanmezo.pratik.PushNotificationPayload;
import com.lanmezo.pratik.extensions.AnyExtensionsKt;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.pratik.mappers.PushNotificationPayloadMappersKt;
import com.lanmezo.pratik.utils.Utils;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.util.Truss;

import java.util.ArrayList;
import java.util.List;

public class UniversalLauncherActivity extends AppCompatActivity {

    /**
     * Meta-data key passed to extractActivityClassFromMetaData; if no activity class comes back,
     * the message gets no QoS link.
     */
    private static final String KEY_QOS_ACTIVITY = "com.lanmezo.extras.launcher.QualityOfServiceActivity";

    /**
     * Counter that each tap on the icon passes to startDebugFromApp and then replaces with its
     * return value.
     */
    private int actualClick = 1;

    /**
     * Pastes the clipboard text as a LanmeZo URL. A null string from getStringFromClipBoard
     * makes Uri.parse throw NullPointerException, which shows the empty-clipboard toast instead of
     * crashing.
     */
    private void applyPast() {
        String url = getStringFromClipBoard();
        try {
            LanmeZo.INSTANCE.start(Uri.parse(url), null);
        } catch (LanmeZoUnknownUrlException e) {
            Logger.INSTANCE.e("URL not recognized", e);
            Toast.makeText(this, R.string.universal_extras_launcher_url_not_reconized, Toast.LENGTH_LONG).show();
        } catch (NullPointerException npe) {
            Logger.INSTANCE.e("Empty Clipboard", npe);
            Toast.makeText(this, R.string.universal_extras_launcher_empty_clipboard, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns an empty sequence when no class is given or the intent resolves to no activity, so
     * TextUtils.concat leaves the message text unchanged; otherwise returns two line breaks and a
     * tappable icon plus underlined label that starts the QoS activity.
     */
    private CharSequence buildQosCharSequence(Class<? extends Activity> qosClass) {
        if (qosClass == null) {
            return "";
        }

        Intent intent = new Intent(this, qosClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            return "";
        }

        // The chain pushes spans and pops them: the icon span covers only the single space, and
        // the underline covers only the label, so the icon is not underlined.
        return new Truss()
                .append("\n\n")
                .pushSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL))
                .pushSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        widget.playSoundEffect(SoundEffectConstants.CLICK);
                        widget.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        startActivity(intent);
                    }

                    // Left empty so ClickableSpan's default link colour and underline are not
                    // applied; only the UnderlineSpan styles the label.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // No style
                    }
                })
                .pushSpan(new ImageSpan(UniversalLauncherActivity.this, R.drawable.universal_extras_launcher_qos_icon))
                .append(' ')
                .popSpan()
                .append("  ")
                .pushSpan(new UnderlineSpan())
                .append(getText(R.string.universal_extras_launcher_qos))
                .popSpan()
                .popSpan()
                .popSpan()
                .append("\u200B")
                .build();
    }

    @Nullable
    private Drawable findIcon() {
        try {
            return ContextCompat.getDrawable(this, R.drawable.universal_icon);
        } catch (Exception ignore) {
            // Do nothing
        }
        return null;
    }

    /**
     * Resolves which apps handle the given intent, but returns each app's launch intent rather
     * than the intent itself, so a button opens the app and not a compose screen; null means the
     * caller hides the button.
     */
    private static Intent findLaunchIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities;
        try {
            // Any failure in the query is treated the same as finding no app.
            activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception ignore) {
            return null;
        }
        if (activities.isEmpty()) {
            return null;
        }
        if (activities.size() == 1) {
            // With one match, no chooser is built; this can still return null if the package has
            // no launch intent.
            return packageManager.getLaunchIntentForPackage(activities.get(0).activityInfo.packageName);
        }
        ArrayList<LabeledIntent> labeledIntentArrayList = new ArrayList<>(activities.size());
        for (ResolveInfo resolveInfo : activities) {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName);
            if (launchIntent != null) {
                labeledIntentArrayList.add(new LabeledIntent(
                        launchIntent,
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.loadLabel(packageManager),
                        resolveInfo.icon
                ));
            }
        }
        if (labeledIntentArrayList.isEmpty()) {
            return null;
        }
        if (labeledIntentArrayList.size() == 1) {
            return labeledIntentArrayList.get(0);
        }
        // Example: three apps resolve and two have launch intents; the first becomes the chooser's
        // target and the second goes in EXTRA_INITIAL_INTENTS, so both are offered.
        Intent chooserIntent = Intent.createChooser(
                labeledIntentArrayList.remove(0),
                null
        );
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntentArrayList.toArray(new LabeledIntent[0]));
        return chooserIntent;
    }

    /**
     * Returns the text of the first item of the primary clip, or null when there is no clip, it
     * has no items, or the first item has no text.
     */
    private String getStringFromClipBoard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipData there = clipboard.getPrimaryClip();
            if (there.getItemCount() > 0) {
                CharSequence text = there.getItemAt(0).getText();
                return text != null ? text.toString() : null;
            }
        }
        return null;
    }

    /**
     * Swallows any failure to start, for example when no activity handles the intent. This matters
     * most for the browser button, whose intent is never checked for a handler.
     */
    private void safeStartActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startExperience() {

        // Only a non-null payload built from the launch extras triggers a start; the URL comes
        // from the "url" extra and the payload is passed along as JSON.
        PushNotificationPayload payload = PushNotificationPayloadMappersKt.toPushNotificationPayload(getIntent().getExtras());

        if (payload != null) {
            try {
                LanmeZo.INSTANCE.start(Uri.parse(getIntent().getExtras().getString("url")), AnyExtensionsKt.toJson(payload, false, false));
            } catch (LanmeZoUnknownUrlException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Universal.init(getApplicationContext());

        // An active scenario takes priority: it is resumed and this activity closes before any
        // layout is inflated.
        if (Universal.scenario().is(Scenario.Status.ACTIVE)) {
            Universal.scenario().resume();
            finish();
            return;
        }

        setContentView(R.layout.universal_extras_launcher_activity);

        Drawable icon = findIcon();
        // The title is hidden only when there is no icon and the name string is also empty.
        if (icon == null && TextUtils.isEmpty(getString(R.string.universal_extras_launcher_name))) {
            findViewById(R.id.universal_extras_launcher_title).setVisibility(View.GONE);
        }

        TextView messageTextView = findViewById(R.id.universal_extras_launcher_message);
        CharSequence qosSequence = buildQosCharSequence(com.lanmezo.universal.util.Utils.extractActivityClassFromMetaData(this, KEY_QOS_ACTIVITY));
        messageTextView.setText(TextUtils.concat(getText(R.string.universal_extras_launcher_message), qosSequence));
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        boolean sms = getResources().getBoolean(R.bool.universal_extras_launcher_button_sms);
        // The SMS button is shown only when both the resource flag is set and an app was found;
        // the email button below follows the same rule.
        Intent smsIntent = findLaunchIntent(this, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
        Button smsButton = findViewById(R.id.universal_extras_launcher_button_sms);
        smsButton.setVisibility(sms && smsIntent != null ? View.VISIBLE : View.GONE);
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safeStartActivity(smsIntent);
            }
        });

        boolean email = getResources().getBoolean(R.bool.universal_extras_launcher_button_email);
        Intent emailIntent = findLaunchIntent(this, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        Button emailButton = findViewById(R.id.universal_extras_launcher_button_email);
        emailButton.setVisibility(email && emailIntent != null ? View.VISIBLE : View.GONE);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safeStartActivity(emailIntent);
            }
        });

        boolean browser = getResources().getBoolean(R.bool.universal_extras_launcher_button_browser);
        String browserLink = getResources().getString(R.string.universal_extras_launcher_button_browser_value);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"+browserLink));
        Button browserButton = findViewById(R.id.universal_extras_launcher_button_browser);
        browserButton.setVisibility(browser ? View.VISIBLE : View.GONE);
        browserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safeStartActivity(browserIntent);
            }
        });

        Button pasteButton = findViewById(R.id.universal_extras_launcher_button_link);
        pasteButton.setVisibility(getResources().getBoolean(R.bool.universal_extras_launcher_button_link) ? View.VISIBLE : View.GONE);
        pasteButton.setOnClickListener(view -> applyPast());

        ImageView universal_extras_launcher_icon = findViewById(R.id.universal_extras_launcher_icon);
        universal_extras_launcher_icon.setOnClickListener(view -> actualClick = Utils.Companion.startDebugFromApp(actualClick));

        // Runs after the UI is set up, so the screen is already built when a push-triggered
        // experience starts.
        startExperience();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate, so an existing scenario always
        // gets a chance to continue.
        Universal.scenario().resume();
    }
}
