/*
 * Draws up to four forecast days as columns, each with a day name, an icon, a high point and a low
 * point, and joins neighbouring points into two polylines. setForecastConditions parses the items
 * into fixed four-slot arrays and asks for a redraw; Integer.MAX_VALUE marks a missing high and
 * Integer.MIN_VALUE a missing low. onDraw scales both curves to the measured size and records one
 * tap rectangle per slot. onTouchEvent maps a press through those rectangles back to the item at
 * the same index and hands it to the activity, so taps work only after a draw with data.
 */
package braberex.liveweatherwidget.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import braberex.liveweatherwidget.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ContentItem;
import unnamed.IconMapper;
import unnamed.WeatherUtils;

/**
 * Simple line-chart of min/max temperature for next 4 days
 */
public class ForecastsView extends View {

	private MainActivity activity;
	private int viewWidth;
	private int viewHeight;
	private Paint highPaint, lowPaint,dayPaint,tempPaint;
	private String[] dayLabels=new String[4];
	private List<ContentItem> forecasts=new ArrayList<ContentItem>();
	/**
	 * onDraw draws nothing at all while this is false.
	 */
	private boolean dataLoaded=false;
	/**
	 * Slot i holds day i's high in whole degrees; Integer.MAX_VALUE means no high and keeps the
	 * slot out of scaling and drawing.
	 */
	private int[] highTemps=new int[]{Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE};
	/**
	 * Numbers printed beside the high points, parsed from getHighTempText, while the point's
	 * height comes from highTemps parsed from getHighTemp.
	 */
	private int[] highTempLabels=new int[]{Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE};
	private Bitmap[] icons=new Bitmap[4];
	/**
	 * Same layout as highTemps for lows, with Integer.MIN_VALUE as the no-value mark.
	 */
	private int[] lowTemps=new int[]{Integer.MIN_VALUE,Integer.MIN_VALUE,Integer.MIN_VALUE,Integer.MIN_VALUE};
	private int[] lowTempLabels=new int[]{Integer.MIN_VALUE,Integer.MIN_VALUE,Integer.MIN_VALUE,Integer.MIN_VALUE};
	
	/**
	 * Holds one entry per slot in slot order, so entry i matches forecasts.get(i); the entry is
	 * null where the slot had no icon.
	 */
	private List<RectF> hitAreas=new ArrayList<RectF>();

	public ForecastsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public MainActivity getMeteoActivity() {
		return activity;
	}

	public void setMeteoActivity(MainActivity activity) {
		this.activity = activity;
	}



	/**
	 * Only sets the flag; it neither loads data nor asks for a redraw.
	 */
	public void setForecastsDataSetted(boolean dataSetted) {
		this.dataLoaded = dataSetted;
	}




	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes whatever the mode, so the view fills the space offered; onDraw
		// derives the column width and vertical scale from these two fields.
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * A null or empty list is ignored and the previous data stays on screen. Otherwise every slot
	 * is emptied first, so a shorter list or a day without icon shows no earlier day.
	 */
	public void setForecastConditions(List<ContentItem> forecasts) {
		if (forecasts!=null && !forecasts.isEmpty()) {
			this.forecasts=forecasts;
			Arrays.fill(icons, null);
			Arrays.fill(highTemps, Integer.MAX_VALUE);
			Arrays.fill(lowTemps, Integer.MIN_VALUE);
			// Reads at most the first four items; slots past a shorter list keep the values just
			// cleared.
			for (int i=0;i<4 && i<forecasts.size();i++) {				
				ContentItem forecast=forecasts.get(i);
				Integer iconId=IconMapper.getIconResource(forecast.getIconCode());
				if (iconId!=null) {
					// Icons are scaled to 32dp squares, and that size also sets each tap rectangle
					// in onDraw.
					int size=(int)WeatherUtils.dpToPx(getContext(), 32);
					Bitmap icon=BitmapFactory.decodeResource(getResources(), iconId);
					icon=WeatherUtils.scaleBitmap(icon, size,size);
					icons[i]=icon;
				}
				String high=forecast.getHighTemp();
				if (high!=null && !"".equals(high)) {
					// Keeps only the text before the index findDegreeIndex returns;
					// Integer.valueOf throws NumberFormatException if that part is not a whole
					// number.
					int index=WeatherUtils.findDegreeIndex(high);
					high=high.substring(0, index);
					highTemps[i]=Integer.valueOf(high);

					String highLabel=forecast.getHighTempText(getContext());
					int idf=WeatherUtils.findDegreeIndex(highLabel);
					int highLabelInt=Integer.valueOf(highLabel.substring(0, idf));
					highTempLabels[i]=highLabelInt;
				}
				else {
					highTemps[i]=Integer.MAX_VALUE;					
				}
				String low=forecast.getLowTemp();
				if (low!=null && !"".equals(low)) {
					int index=WeatherUtils.findDegreeIndex(low);
					low=low.substring(0, index);
					lowTemps[i]=Integer.valueOf(low);
					String lowLabel=forecast.getLowTempText(getContext());
					int idl=WeatherUtils.findDegreeIndex(lowLabel);
					int lowLabelInt=Integer.valueOf(lowLabel.substring(0, idl));
					lowTempLabels[i]=lowLabelInt;
				}
				else {
					lowTemps[i]=Integer.MIN_VALUE;
				}
				dayLabels[i]=forecast.getDayName();
			}
			// Set only on this non-empty path, after every slot has been filled.
			this.dataLoaded=true;
			invalidate();
		}
	}
	
	/**
	 * Recolors the day names and degree labels only; markers and lines keep highPaint and
	 * lowPaint.
	 */
	public void setColors(int day, int temperature) {
		if (dayPaint!=null && tempPaint!=null) {
			dayPaint.setColor(day);
			tempPaint.setColor(temperature);
			invalidate();
		}
	}


	private void initPaints() {
		tempPaint=new Paint();
		tempPaint.setAntiAlias(true);
		tempPaint.setStrokeWidth(1.0f);
		tempPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 14f));
		tempPaint.setColor(Color.WHITE);
		tempPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		dayPaint=new Paint();
		dayPaint.setAntiAlias(true);
		dayPaint.setStrokeWidth(1.0f);
		dayPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 14f));
		dayPaint.setColor(Color.WHITE);
		dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		highPaint=new Paint();
		highPaint.setAntiAlias(true);
		highPaint.setStrokeWidth(1.0f);
		highPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 14f));
		highPaint.setColor(Color.RED);

		// No color is set, so low markers and lines use Paint's default color, black.
		lowPaint=new Paint();
		lowPaint.setAntiAlias(true);
		lowPaint.setStrokeWidth(1.0f);
		lowPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 14f));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Hit areas are rebuilt on every draw, for the current size.
		hitAreas.clear();
		if (dataLoaded) {
			int minHigh=0;
			int minLow=0;
			int maxHigh=0;
			int maxLow=0;
			// The reference is the first day that has a high; if no day has one, it stays
			// MAX_VALUE and no high point is drawn.
			int firstHigh=highTemps[0];
			int indexHigh=1;
			while (firstHigh==Integer.MAX_VALUE && indexHigh<highTemps.length) {
				firstHigh=highTemps[indexHigh];
				indexHigh++;
			}
			int firstLow=lowTemps[0];
			int indexLow=1;
			while (firstLow==Integer.MIN_VALUE && indexLow<lowTemps.length) {
				firstLow=lowTemps[indexLow];
				indexLow++;
			}

			// Ranges are differences from the reference, and the reference day gives 0, so min is
			// at most 0 and max at least 0. Highs 20, 23, 18, 25 give diffs 3, −2, 5, so minHigh
			// −2, maxHigh 5 and a span of 7 degrees.
			for (int i=1;i<highTemps.length;i++) {
				if (highTemps[i]!=Integer.MAX_VALUE) {
					int diff=highTemps[i]-firstHigh;
					if (diff>maxHigh) {
						maxHigh=diff;
					}
					if (diff<minHigh) {
						minHigh=diff;
					}
				}
				
				if (lowTemps[i]!=Integer.MIN_VALUE) {
					int diff=lowTemps[i]-firstLow;
					if (diff>maxLow) {
						maxLow=diff;
					}
					if (diff<minLow) {
						minLow=diff;
					}
				}
			}

			int padding=(int)WeatherUtils.dpToPx(getContext(), 10);
			// Four equal columns inside a 10dp margin on each side; slot i is centred at padding +
			// i*columnWidth + columnWidth/2.
			int columnWidth=(viewWidth-(padding*2))/4;
			
			// Holds an x, y pair per slot; a null means no point, and the line loop skips any
			// segment that touches one.
			Float[] highPoints=new Float[8];
			Float[] lowPoints=new Float[8];
			
			// Pixel row of the warmest high; colder highs sit below it.
			float startHighTempVal=WeatherUtils.dpToPx(getContext(), 90);
			
			// shrink the vertical scale until both curves fit into the view
			float multiplier=4;
			// Both ranges plus a 35dp gap must fit below the 90dp top offset and above a 20dp
			// bottom margin. Each pass lowers the pixels per degree by 0.1, but not below 0.1.
			while (Float.compare(
					(Math.abs(minHigh)+maxHigh)*multiplier+
					(Math.abs(minLow)+maxLow)*multiplier+WeatherUtils.dpToPx(getContext(), 35),viewHeight-(startHighTempVal+WeatherUtils.dpToPx(getContext(), 20)))>0
					&& Float.compare(multiplier, 0.2f)>0) {
				multiplier-=0.1f;
			}
			
			// The first day's low sits below the high curve's top offset, the high curve's whole
			// range, a 35dp gap and the lows' largest rise.
			float firstLowY=WeatherUtils.dpToPx(getContext(), 35)+startHighTempVal+((Math.abs(minHigh)+maxHigh+maxLow)*multiplier);
			
			int dayTextY=(int)WeatherUtils.dpToPx(getContext(), 20);
			int iconY=(int)WeatherUtils.dpToPx(getContext(), 30);
			for (int i=0;i<4;i++) {
				if (icons[i]!=null) {
					int centerx=i*columnWidth+columnWidth/2+padding;
					// A day with no icon gets no label or points, and a null hit area.
					canvas.drawText(dayLabels[i]!=null?dayLabels[i]:"", centerx-dayPaint.measureText(dayLabels[i]!=null?dayLabels[i]:"")/2, dayTextY, dayPaint);
					float iconX=centerx-(icons[i].getWidth()/2);
					canvas.drawBitmap(icons[i], iconX, iconY, null);
					RectF hitrect=new RectF(iconX, iconY, iconX+icons[i].getWidth(), iconY+icons[i].getHeight());
					hitAreas.add(hitrect);
					
					if (highTemps[i]!=Integer.MAX_VALUE) {
						// With the example above, 25° gives 5m + 90dp − 5m = 90dp at the top, and
						// 18° gives 90dp + 7m, the lowest high point.
						float highY=maxHigh*multiplier+startHighTempVal+
								((firstHigh-highTemps[i])*multiplier);
						highPoints[i*2]=(float)centerx;
						highPoints[(i*2)+1]=highY;
						canvas.drawRect(centerx-4, highY-4f, centerx+4f, highY+4f, highPaint);
						// Labels are centred on the column and drawn 18px above their marker.
						canvas.drawText(highTempLabels[i]+"°", centerx-(tempPaint.measureText(highTempLabels[i]+"°")/2), highY-18f, tempPaint);
					}

					if (lowTemps[i]!=Integer.MIN_VALUE) {
						// The warmest low lands at firstLowY − maxLow*multiplier, exactly 35dp
						// below the lowest high point, so the two curves cannot cross.
						float lowY=firstLowY+
								((firstLow-lowTemps[i])*multiplier);
						lowPoints[i*2]=(float)centerx;
						lowPoints[(i*2)+1]=lowY;
						canvas.drawRect(centerx-4, lowY-4f, centerx+4f, lowY+4f, lowPaint);
						canvas.drawText(lowTempLabels[i]+"°", centerx-(tempPaint.measureText(lowTempLabels[i]+"°")/2), lowY-18f, tempPaint);
					}
				} else {
					hitAreas.add(null);
				}
			}
			
			// Only neighbouring slots are joined, so a slot without a point splits the curve
			// instead of bridging to the next day.
			for(int i=0;i<3;i++) {
				Float lastHighX=highPoints[i*2];
				Float lastHighY=highPoints[(i*2)+1];
				Float nextHighX=highPoints[(i+1)*2];
				Float nextHighY=highPoints[((i+1)*2)+1];
				if (lastHighX!=null && lastHighY!=null && nextHighX!=null && nextHighY!=null) {
					canvas.drawLine(lastHighX, lastHighY, nextHighX, nextHighY, highPaint);
				}
				Float lastLowX=lowPoints[i*2];
				Float lastLowY=lowPoints[(i*2)+1];
				Float nextLowX=lowPoints[(i+1)*2];
				Float nextLowY=lowPoints[((i+1)*2)+1];
				if (lastLowX!=null && lastLowY!=null && nextLowX!=null && nextLowY!=null) {
					canvas.drawLine(lastLowX, lastLowY, nextLowX, nextLowY, lowPaint);
				}
			}

		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press acts, and returning true for every event keeps the rest of the gesture
		// coming here. setMeteoActivity must have been called before a press lands on an icon.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ContentItem forecast=findForecastAt(event.getX(),event.getY());
			if (forecast!=null) {
				activity.onForecastSelected(forecast);
			}
		}
		return true;
	}
	
	private ContentItem findForecastAt(float x,float y) {
		ContentItem found=null;
		if (x>=0 && y>=0) {
			// Negative coordinates are rejected first, and the search stops at the first rectangle
			// that contains the point.
			for (int i=0;i<hitAreas.size() && found==null;i++) {
				RectF rect=hitAreas.get(i);
				if (rect!=null) {
					if (rect.contains(x, y)) {						
						found=forecasts.get(i);
					}
				}
			}
		}
		return found;
	}
}
