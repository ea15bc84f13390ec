package unnamed;

import android.support.v7.app.AppCompatActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An AppCompat activity whose layout holds a list with the id android.R.id.list.
 */
public class BaseActivity extends AppCompatActivity
{
	public ListView getListView()
	{
		return (ListView) findViewById(android.R.id.list);
	}

	public void setListAdapter(ListAdapter adapter)
	{
		getListView().setAdapter(adapter);
	}
}
