package app.net;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The config reply at start (AccountInfo). Once the trial's launches (try_count) are used, the
 * share prompt opens; a notice opens the notice prompt; the update mode asks for the update list
 * at the config's update address (UpdateResponseHandler). launches is the stored launch count
 * before this launch, which CounterIncrementTask counts.
 */
class UpdateChecker implements SpinnerLoader {
    final ConfigHost owner;
    final int launches;
    AccountInfo config;
    SharePrompt sharePrompt;

    UpdateChecker(ConfigHost owner, int launches) {
        this.owner = owner;
        this.launches = launches;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onResult(String text) {
        config = new Gson().fromJson(text, AccountInfo.class);
        if (config == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.notice)) {
            new Owner(this).show(config.notice);
        }
        if (config.shareCount > 0 && launches >= config.tryCount) {
            sharePrompt = new SharePrompt(owner, config);
            sharePrompt.dialog.show();
        }
        if (config.updateMode) {
            ApiHelper.getRequest(config.updataUrl, new UpdateResponseHandler(this));
        }
    }
}
