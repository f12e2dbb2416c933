package ro.velrora.kameleon.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ro.velrora.kameleon.R;
import ro.velrora.kameleon.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ColorsListTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void launcherShowsTheEmptyList() {
        Activity activity = TestSupport.launch().get();
        List<String> texts = TestSupport.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.no_saved_colors)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_camera_color_picker).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_image_color_picker).getVisibility());
    }
}
