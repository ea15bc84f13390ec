/*
 * Chart view that plots a year of monthly temperatures as three lines: highs, lows and the average
 * between them. setAnnualConditions parses a list of low/high string pairs into 12-slot arrays,
 * along with display values and three-letter month labels, then marks the data ready and requests
 * a redraw. onMeasure records the size, and onDraw uses it to fit the vertical spread of both
 * series, placing the highs band above the lows band and each average halfway between its high and
 * low point. Nothing is drawn until the ready flag is set by setAnnualConditions or setDataSetted.
 */
package braberex.liveweatherwidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import unnamed.WeatherUtils;

public class AverageTempsView extends View {

    /**
     * Array used to hold the average temperature values
     */
    private float[] averages = new float[12];

    /**
     * Array used to hold the string formatted rounded  average temperature values
     */
    private float[] roundedAverages = new float[12];

    /**
     * Line and square colors are fixed at red, blue and green in initPaints; only the label and
     * value paints can be recolored through setColors.
     */
    private Paint lowPaint, highPaint, averagePaint;
    private Paint valuePaint, labelPaint;
    /**
     * Taken straight from the measure specs in onMeasure and read only by onDraw, which lays
     * everything out against them.
     */
    private int width, height;
    /**
     * Gate for onDraw; while false the view stays blank.
     */
    private boolean dataSetted = false;

    /**
     * Raw values per month index 0 to 11, as parsed; the rounded arrays hold the numbers printed
     * next to each point, while positions use the raw values.
     */
    private float[] highTemps = new float[12];
    private float[] roundedHighs = new float[12];
    private float[] lowTemps = new float[12];
    private float[] roundedLows = new float[12];
    private String[] monthLabels = new String[12];


    public AverageTempsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Changes the ready flag without calling invalidate, so the effect shows on the next redraw.
     */
    public void setDataSetted(boolean dataSet) {
        dataSetted = dataSet;
    }

    /**
     * Recolors the month labels and value texts and redraws; the null check only matters before
     * initPaints, which the constructor runs.
     */
    public void setColors(int labelsTextColor, int textColor) {
        if (labelPaint != null && valuePaint != null) {
            labelPaint.setColor(labelsTextColor);
            valuePaint.setColor(textColor);
            invalidate();
        }
    }

    /**
     * Method to instantiate the needed paints.
     */
    private void initPaints() {
        //value textPaint
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setStrokeWidth(1);
        valuePaint.setTextSize(WeatherUtils.dpToPx(getContext(), 14));
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //label textPaint
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStrokeWidth(1);
        labelPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 14));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        highPaint = new Paint();
        highPaint.setAntiAlias(true);
        highPaint.setStrokeWidth(1);
        highPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 14));
        highPaint.setColor(Color.RED);

        lowPaint = new Paint();
        lowPaint.setAntiAlias(true);
        lowPaint.setStrokeWidth(1);
        lowPaint.setTextSize(WeatherUtils.dpToPx(getContext(), 14));
        lowPaint.setColor(Color.BLUE);

        averagePaint = new Paint();
        averagePaint.setAntiAlias(true);
        averagePaint.setStrokeWidth(1);
        averagePaint.setTextSize(WeatherUtils.dpToPx(getContext(), 14));
        averagePaint.setColor(Color.GREEN);
    }

    /**
     * Uses the spec sizes whatever the spec mode, so the view takes all the space its parent
     * offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Each entry is read as index 0 the low and index 1 the high, both parsed with Float.valueOf,
     * so a non-numeric string throws NumberFormatException. Entries fill slots in list order, more
     * than 12 overflow the arrays, and a null or empty list leaves the previous data and the ready
     * flag untouched.
     */
    public void setAnnualConditions(List<String[]> annualConditions) {
        if (annualConditions != null && !annualConditions.isEmpty()) {
            int i = 0;
            for (String cond[] : annualConditions) {
                highTemps[i] = Float.valueOf(cond[1]);
                // The display value is the number before the first "°" in the string
                // formatTemperatureUnit returns for the one-decimal value plus "°".
                String formatted = WeatherUtils.formatTemperatureUnit(getContext(), WeatherUtils.oneDecimalFormat.format(highTemps[i]) + "°");
                roundedHighs[i] = Float.valueOf(formatted.substring(0, formatted.indexOf("°")));
                lowTemps[i] = Float.valueOf(cond[0]);

                formatted = WeatherUtils.formatTemperatureUnit(getContext(), WeatherUtils.oneDecimalFormat.format(lowTemps[i]) + "°");
                roundedLows[i] = Float.valueOf(formatted.substring(0, formatted.indexOf("°")));
                // Plain midpoint, e.g. a high of 30 and a low of 20 give 25.
                averages[i] = (highTemps[i] + lowTemps[i]) / 2;

                formatted = WeatherUtils.formatTemperatureUnit(getContext(), WeatherUtils.oneDecimalFormat.format(averages[i]) + "°");
                roundedAverages[i] = Float.valueOf(formatted.substring(0, formatted.indexOf("°")));

                // The label is the capitalized first three letters of the month name for index i,
                // so the list order must follow the months starting at index 0.
                monthLabels[i] = WeatherUtils.capitalizeWords(WeatherUtils.getMonthName(i).substring(0, 3));
                i++;
            }
            dataSetted = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataSetted) {
            float highOffset = 0, maxHighOffset = 0;
            float lowOffset = 0, maxLowOffset = 0;
            // Both start at month 0, and offsets are measured against that
            // first month. maxHighOffset is the largest rise and highOffset the deepest drop, e.g.
            // highs 20, 25, 15 give 5 and -5.
            float firstHigh = highTemps[0];
            float firstLow = lowTemps[0];

            for (int i = 1; i < highTemps.length; i++) {
                float currentHighOffset = highTemps[i] - firstHigh;
                if (Float.compare(currentHighOffset, maxHighOffset) > 0) {
                    maxHighOffset = currentHighOffset;
                }
                if (Float.compare(currentHighOffset, highOffset) < 0) {
                    highOffset = currentHighOffset;
                }
                float currentLowOffset = lowTemps[i] - firstLow;
                if (Float.compare(currentLowOffset, maxLowOffset) > 0) {
                    maxLowOffset = currentLowOffset;
                }
                if (Float.compare(currentLowOffset, lowOffset) < 0) {
                    lowOffset = currentLowOffset;
                }
            }

            // lets scale and drawn
            int sep = (width - 20) / highTemps.length;

            // let's save the points to draw the lines.
            float[] pointsHigh = new float[highTemps.length * 2];
            float[] pointsLows = new float[lowTemps.length * 2];
            float[] pointsAverages = new float[averages.length * 2];

            // Top offset of the highs band, which leaves room for the month labels drawn at 15 dp.
            float margins = WeatherUtils.dpToPx(getContext(), 40);
            float scaleFactor = 4;
            float requiredHeight =
                    (Math.abs(highOffset) + maxHighOffset) * scaleFactor + (Math.abs(lowOffset) + maxLowOffset) * scaleFactor + 30;
            // Shrinks the vertical scale by 0.1 until both spans plus 30 px fit in the height less
            // margins and 20 px, but not below 0.1. Example: a combined span of 60 in 200 px gives
            // 270 at scale 4 and about 198 at 2.8.
            while (Float.compare(requiredHeight, height - (margins + 20)) > 0 && Float.compare(scaleFactor, 0.2f) > 0) {
                scaleFactor -= 0.1f;
                requiredHeight =
                        (Math.abs(highOffset) + maxHighOffset) * scaleFactor + (Math.abs(lowOffset) + maxLowOffset) * scaleFactor + 30;
            }

            // Month 0's low: the lows band, with its largest rise above it, starts 30 below the
            // whole highs band.
            float firstLowY = margins + WeatherUtils.dpToPx(getContext(),(Math.abs(highOffset) + maxHighOffset + maxLowOffset) * scaleFactor + 30);
            int labelY = (int) WeatherUtils.dpToPx(getContext(),15);


            // we divide the width of the view in equal parts. be 10 the margin
            // each element would have an x range of: from margin + index * sep,
            // and to margin + sep / 2
            for (int i = 0; i < highTemps.length; i++) {
                // sep is the integer share of width less 20 px for each of the 12 months, e.g. a
                // width of 500 gives 480 / 12 = 40, putting month 0 at 30 and month 11 at 470
                // after the 10 px left margin.
                int xPos = (sep * i + sep / 2) + 10;
                // Warmer months sit higher: the month with the largest rise lands exactly at
                // margins, and month 0 sits maxHighOffset * scaleFactor lower, e.g. 20 px for a
                // rise of 5 at scale 4.
                float yPos = margins + maxHighOffset * scaleFactor + ((firstHigh - highTemps[i]) * scaleFactor);
                // draw labels
                float xMonth = xPos - labelPaint.measureText(monthLabels[i]) / 2;

                canvas.drawText(monthLabels[i], xMonth, labelY, labelPaint);
                // draw spot
                pointsHigh[2 * i] = xPos;
                pointsHigh[2 * i + 1] = yPos;
                // Each point is an 8 by 8 px square, with its value text centered 18 px above it.
                canvas.drawRect(xPos - 4, yPos - 4, xPos + 4, yPos + 4, highPaint);
                // let's draw some text
                canvas.drawText(roundedHighs[i] + "°", xPos - valuePaint.measureText(roundedHighs[i] + "°") / 2, yPos - 18, valuePaint);
                yPos = firstLowY + ((firstLow - lowTemps[i]) * scaleFactor);
                pointsLows[2 * i] = xPos;
                pointsLows[2 * i + 1] = yPos;
                canvas.drawRect(xPos - 4, yPos - 4, xPos + 4, yPos + 4, lowPaint);
                canvas.drawText(roundedLows[i] + "°", xPos - valuePaint.measureText(roundedLows[i] + "°") / 2, yPos - 18, valuePaint);

                // draw avergage spot
                yPos = (pointsHigh[2 * i + 1] + pointsLows[2 * i + 1]) / 2;
                // The average point sits halfway between this month's drawn high and low points
                // rather than being plotted from the average value itself.
                pointsAverages[2 * i] = xPos;
                pointsAverages[2 * i + 1] = yPos;
                canvas.drawRect(xPos - 4, yPos - 4, xPos + 4, yPos + 4, averagePaint);
                // let's draw some text
                canvas.drawText(roundedAverages[i] + "°", xPos - valuePaint.measureText(roundedAverages[i] + "°") / 2, yPos - 18,
                        valuePaint);


            }


            //draw lines
            for (int i = 0; i < highTemps.length - 1; i++) {
                // Joins each month to the next, 11 segments per series, drawn after all squares so
                // the lines lie on top.
                canvas.drawLine(pointsHigh[2 * i], pointsHigh[2 * i + 1], pointsHigh[2 * (i + 1)], pointsHigh[2 * (i + 1) + 1], highPaint);
                canvas.drawLine(pointsLows[2 * i], pointsLows[2 * i + 1], pointsLows[2 * (i + 1)], pointsLows[2 * (i + 1) + 1], lowPaint);
                canvas.drawLine(pointsAverages[2 * i], pointsAverages[2 * i + 1], pointsAverages[2 * (i + 1)], pointsAverages[2 * (i + 1) + 1], averagePaint);
            }
        }

    }
}
