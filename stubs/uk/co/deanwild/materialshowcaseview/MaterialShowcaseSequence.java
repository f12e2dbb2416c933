// Stand-in for MaterialShowcaseView's sequence (this library is not served): shows its steps one
// after another over the activity; once the last is dismissed its id is remembered in
// SharedPreferences, and the sequence is not shown again.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        if (!MaterialShowcaseView.hasFired(activity, sequenceId)) {
            // Always from the first step; MaterialShowcaseView resumes an unfinished sequence
            // where it stopped.
            showItem(0);
        }
    }

    private void showItem(final int position) {
        if (position == items.size()) {
            MaterialShowcaseView.setFired(activity, sequenceId);
            return;
        }
        items.get(position).show(activity, config.getDelay(), new Runnable() {
            @Override
            public void run() {
                showItem(position + 1);
            }
        });
    }
}
