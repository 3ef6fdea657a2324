/*
 * An activity whose onCreate only calls the superclass and sets no content view.
 */
package QuavoMex.Auth;

import android.app.Activity;
import android.os.Bundle;

public class Test extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
