package QuavoMex.Auth;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void opens() {
        assertFalse(Robolectric.buildActivity(QuavoMex.Auth.Test.class).setup().get().isFinishing());
    }
}
