/*
 * Compound view that inflates a layout holding a RecyclerView, an empty-state panel with text and
 * an image, a loading spinner and a load-more spinner, and switches between them. Almost every
 * setter posts its work to the main looper through a new Handler. Such a setter may be called from
 * any thread but takes effect later, in the order the calls were made. showContent and
 * showNoContent each post three visibility changes that show exactly one of the list and the empty
 * panel and hide the spinner. The getters read the RecyclerView at once, without posting.
 */
package ro.velrora.kameleon.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ro.velrora.kameleon.R;

/**
 * Encapsulated version of RecyclerView that adds
 * logic for items no content and progress display
 */
public class AdvancedRecyclerView extends FrameLayout {
    private RecyclerView recyclerView;
    private LinearLayout noContentView;
    private ProgressBar progressBar;
    private ProgressBar loadMoreProgressBar;

    public AdvancedRecyclerView(Context context) {
        super(context);
        bindViews();
    }

    public AdvancedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public AdvancedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    /**
     * Called from every constructor, so the four fields are set before any other method runs;
     * inflate attaches the layout's views as children of this FrameLayout.
     */
    private void bindViews() {
        inflate(getContext(), R.layout.advanced_recycler_view, this);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.noContentView = findViewById(R.id.no_content_view);
        this.progressBar = findViewById(R.id.progress);
        this.loadMoreProgressBar = findViewById(R.id.load_more_progress_bar);
    }

    private void setNoContentViewVisibility(final int visibility) {
        // handleMessage runs on the main thread once the empty message is dequeued, so even a call
        // made on the main thread is deferred rather than applied at once.
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (noContentView != null) {
                    noContentView.setVisibility(visibility);
                }
            }
        }.sendEmptyMessage(0);
    }

    private void setProgressVisibility(final int visibility) {
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (progressBar != null) {
                    progressBar.setVisibility(visibility);
                }
            }
        }.sendEmptyMessage(0);
    }

    private void setRecyclerViewVisibility(final int visibility) {
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (recyclerView != null) {
                    recyclerView.setVisibility(visibility);
                }
            }
        }.sendEmptyMessage(0);
    }

    public void showNoContent() {
        setNoContentViewVisibility(View.VISIBLE);
        setProgressVisibility(View.GONE);
        setRecyclerViewVisibility(View.GONE);
    }

    /**
     * The null check happens at call time, but the text and drawable are set later on the main
     * thread; drawableId must be a drawable resource id.
     */
    public void setNoContentMessage(final String text, final int drawableId) {
        if (noContentView != null) {
            new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    TextView noContentText = noContentView.findViewById(R.id.no_content_text);
                    ImageView imageView = noContentView.findViewById(R.id.no_content_image);
                    noContentText.setText(text);
                    Drawable icon = ResourcesCompat.getDrawable(getResources(), drawableId, null);
                    imageView.setImageDrawable(icon);
                }
            }.sendEmptyMessage(0);
        }
    }

    public void showContent() {
        setNoContentViewVisibility(View.GONE);
        setProgressVisibility(View.GONE);
        setRecyclerViewVisibility(View.VISIBLE);
    }

    /**
     * Not posted, so right after setLayoutManager this can still return the previous manager or
     * null.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return this.recyclerView.getLayoutManager();
    }

    /**
     * The cast throws ClassCastException when the current manager is not a LinearLayoutManager or
     * a subclass of it.
     */
    public LinearLayoutManager getLinearLayoutManager() {
        return (LinearLayoutManager) getLayoutManager();
    }
    public int getScrollPosition() {
        return this.recyclerView.getScrollY();
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);
                }
            }
        }.sendEmptyMessage(0);
    }

    public void setLayoutManager(final RecyclerView.LayoutManager layoutManager) {
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (recyclerView != null) {
                    recyclerView.setLayoutManager(layoutManager);
                }
            }
        }.sendEmptyMessage(0);
    }

    /**
     * position is used as a Gravity value for the spinner inside this FrameLayout, for example
     * Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL.
     */
    public void setLoadMoreProgressBarPos(final int position) {
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                FrameLayout.LayoutParams layoutParams = (LayoutParams) loadMoreProgressBar.getLayoutParams();
                layoutParams.gravity = position;
                loadMoreProgressBar.setLayoutParams(layoutParams);
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Adds rather than replaces, so each call registers one more listener on the RecyclerView, and
     * it stays until removed there.
     */
    public void setOnScrollListener(final RecyclerView.OnScrollListener listener) {
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                recyclerView.addOnScrollListener(listener);
            }
        }.sendEmptyMessage(0);
    }
}
