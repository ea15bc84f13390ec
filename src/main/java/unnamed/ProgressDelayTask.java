package unnamed;

import android.os.AsyncTask;
import android.view.View;

/**
 * Shows a progress view for a while when there is nothing to fetch, then hides it again.
 */
public class ProgressDelayTask extends AsyncTask<Void, Void, Void>
{
	private final View progressView;
	private final long delay;

	public ProgressDelayTask(View progressView, long delay)
	{
		this.progressView = progressView;
		this.delay = delay;
	}

	@Override
	protected void onPreExecute()
	{
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		progressView.setVisibility(View.GONE);
	}
}
