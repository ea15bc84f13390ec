/*
 * Draws a fixed-size weather card for one city into a new bitmap, and turns text with a link
 * placeholder into styled HTML. renderCard lays out a stretched sky background and a centered city
 * name. It adds a gradient header box with icon, temperature, optional sunrise and sunset times
 * and the date, then a centered condition caption. Last comes a gradient footer box with humidity,
 * wind, and optional pressure and dew point. Every position is given in dp and converted with
 * WeatherUtils.dpToPx. The text paints are static and are built once, on the first call with a
 * non-null context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

import braberex.liveweatherwidget.R;

import java.util.Date;

public class WeatherCardRenderer {

  /**
   * Both container gradients run from colorStart to this color.
   */
  private static final int colorAccent = Color.parseColor("#FF6789FC");
  private static final int colorStart = Color.parseColor("#FFA7C0DD");

  /**
   * Guards initPaints so the paints are built once for the class and then shared by every later
   * render.
   */
  private static boolean paintsInitialized = false;
  private static Paint titlePaint;
  private static Paint headerPaint;
  private static Paint labelPaint;
  private static Paint valuePaint;
  private static Paint smallPaint;

  private static void initPaints(Context context) {
    // When the context is null nothing happens: the flag stays false and the paints stay null, so
    // a later call can still build them.
    if(!paintsInitialized && context!=null) {
      paintsInitialized = true;
      titlePaint = new Paint();
      titlePaint.setAntiAlias(true);
      titlePaint.setStrokeWidth(1);
      // Text sizes are fixed in pixels from the first context only; for example, if dpToPx
      // doubles, 20 dp becomes 40 px for all later renders.
      titlePaint.setTextSize(WeatherUtils.dpToPx(context, 20));
      titlePaint.setColor(Color.WHITE);
      titlePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

      headerPaint = new Paint();
      headerPaint.setAntiAlias(true);
      headerPaint.setStrokeWidth(1);
      headerPaint.setTextSize(WeatherUtils.dpToPx(context, 17));
      headerPaint.setColor(Color.WHITE);
      headerPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

      labelPaint = new Paint();
      labelPaint.setAntiAlias(true);
      labelPaint.setStrokeWidth(1);
      labelPaint.setTextSize(WeatherUtils.dpToPx(context, 12));
      labelPaint.setColor(Color.WHITE);

      valuePaint = new Paint();
      valuePaint.setAntiAlias(true);
      valuePaint.setStrokeWidth(1);
      valuePaint.setTextSize(WeatherUtils.dpToPx(context, 14));
      valuePaint.setColor(Color.WHITE);

      // Same size and color as labelPaint but a separate object, so either one can be restyled
      // alone.
      smallPaint = new Paint();
      smallPaint.setAntiAlias(true);
      smallPaint.setStrokeWidth(1);
      smallPaint.setTextSize(WeatherUtils.dpToPx(context, 12));
      smallPaint.setColor(Color.WHITE);
    }
  }

  /**
   * Returns null when the context, the cityWeather or its source is missing; otherwise a new
   * ARGB_8888 bitmap of 250 by 245 dp.
   */
  public static Bitmap renderCard(Context context, CityWeather cityWeather) {
    if(context!=null && cityWeather!=null && cityWeather.getSource()!=null) {
      ContentSource weather = cityWeather.getSource();
      // Must run before any measureText or drawText below, because those use the static paints.
      initPaints(context);
      final int width = (int) WeatherUtils.dpToPx(context, 250);
      final int height = (int) WeatherUtils.dpToPx(context, 245);
      Bitmap biRender = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(biRender);

      BitmapDrawable sky = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),
          R.drawable.sky_texture));
      // The texture is stretched to cover the whole card, whatever its own size.
      sky.setBounds(0, 0, width, height);
      sky.draw(canvas);

      //draw title
      String title = cityWeather.getName();
      float titleWidth = titlePaint.measureText(title);
      // Centering is x = width/2 − textWidth/2, with y the text baseline. For example, a 500 px
      // card and a 120 px title give x = 250 − 60 = 190. width/2 is integer division.
      canvas.drawText(title, (width / 2) - titleWidth / 2, WeatherUtils.dpToPx(context, 28), titlePaint);

      // The gradient line starts at 20 dp, above the box top at 40 dp, so the box begins a little
      // way along the color ramp. REPEAT tiles the colors past the end points.
      final LinearGradient sh1 = new LinearGradient((int) WeatherUtils.dpToPx(context, 20), (int) WeatherUtils.dpToPx(context, 20), (int) WeatherUtils.dpToPx(context, 230), (int) WeatherUtils.dpToPx(context, 120), colorStart, colorAccent, Shader.TileMode.REPEAT);
      // Set the paint shader
      final Paint paint1 = new Paint();
      // Dithering reduces visible banding in the gradient fill.
      paint1.setDither(true);
      paint1.setShader(sh1);

      //draw Header Container
      canvas.drawRoundRect(new RectF(WeatherUtils.dpToPx(context, 20), WeatherUtils.dpToPx(context, 40), WeatherUtils.dpToPx(context, 230), WeatherUtils.dpToPx(context, 120)),
          WeatherUtils.dpToPx(context, 4), WeatherUtils.dpToPx(context, 4), paint1);

      String headerLabel = weather.getTemperature(context);
      // Baseline at 85 dp, to the right of the icon square that spans 30 to 90 dp.
      canvas.drawText(headerLabel, WeatherUtils.dpToPx(context, 100), WeatherUtils.dpToPx(context, 85), headerPaint);

      BitmapDrawable iconDrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),
          IconMapper.getIconResource(weather.getIconCode())));
      iconDrawable.setBounds((int) WeatherUtils.dpToPx(context, 30), (int) WeatherUtils.dpToPx(context, 50), (int) WeatherUtils.dpToPx(context, 90), (int) WeatherUtils.dpToPx(context, 110));
      iconDrawable.draw(canvas);

      //draw Sunrise/Sunset
      Date sunrise = cityWeather.getSunrise();
      Date sunset = cityWeather.getSunset();
      // Both times must be present; if either one is null, both icons and both times are left out
      // together.
      if(sunrise!=null && sunset!=null) {
        BitmapDrawable sunriseDrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),
            R.drawable.sunrise1));
        sunriseDrawable.setBounds((int) WeatherUtils.dpToPx(context, 160), (int) WeatherUtils.dpToPx(context, 70), (int) WeatherUtils.dpToPx(context, 185), (int) WeatherUtils.dpToPx(context, 95));
        sunriseDrawable.draw(canvas);

        BitmapDrawable sunsetDrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),
            R.drawable.sunset));
        // The sunset icon (85 to 105 dp) overlaps the sunrise icon (70 to 95 dp); the times beside
        // them sit on baselines at 81 and 99 dp.
        sunsetDrawable.setBounds((int) WeatherUtils.dpToPx(context, 163), (int) WeatherUtils.dpToPx(context, 85), (int) WeatherUtils.dpToPx(context, 183), (int) WeatherUtils.dpToPx(context, 105));
        sunsetDrawable.draw(canvas);

        // Both times use the shared WeatherUtils.hourFormat, so its pattern and time zone decide
        // what the card shows.
        String sunriseText = WeatherUtils.hourFormat.format(sunrise);
        String sunsetText = WeatherUtils.hourFormat.format(sunset);
        canvas.drawText(sunriseText, WeatherUtils.dpToPx(context, 190), WeatherUtils.dpToPx(context, 81), labelPaint);
        canvas.drawText(sunsetText, WeatherUtils.dpToPx(context, 190), WeatherUtils.dpToPx(context, 99), labelPaint);
      }

      //draw centered caption
      String condition = weather.getCondition();
      float conditionWidth = valuePaint.measureText(condition);
      // Centered the same way as the title, on a baseline at 145 dp, in the gap between the header
      // bottom (120 dp) and the footer top (160 dp).
      canvas.drawText(condition, (width / 2) - conditionWidth / 2, WeatherUtils.dpToPx(context, 145), valuePaint);

      String todayDate = cityWeather.getFormattedDate();
      // Skipped when null or empty; otherwise drawn near the top right of the header box on a
      // baseline at 60 dp.
      if(todayDate!=null && !"".equals(todayDate))
        canvas.drawText(todayDate, WeatherUtils.dpToPx(context, 160), WeatherUtils.dpToPx(context, 60), labelPaint);

      //draw Footer Container
      final LinearGradient sh2 = new LinearGradient((int) WeatherUtils.dpToPx(context, 20), (int) WeatherUtils.dpToPx(context, 155), (int) WeatherUtils.dpToPx(context, 230), (int) WeatherUtils.dpToPx(context, 220), colorStart, colorAccent, Shader.TileMode.REPEAT);
      // Set the paint shader
      final Paint paint2 = new Paint();
      // The footer gradient spans 155 to 220 dp vertically, close to the footer box, which spans
      // 160 to 220 dp.
      paint2.setDither(true);
      paint2.setShader(sh2);
      canvas.drawRoundRect(new RectF(WeatherUtils.dpToPx(context, 20), WeatherUtils.dpToPx(context, 160), WeatherUtils.dpToPx(context, 230), WeatherUtils.dpToPx(context, 220)),
          WeatherUtils.dpToPx(context, 4), WeatherUtils.dpToPx(context, 4), paint2);

      BitmapDrawable humidityDrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),
          R.drawable.humidity));
      humidityDrawable.setBounds((int) WeatherUtils.dpToPx(context, 30), (int) WeatherUtils.dpToPx(context, 170), (int) WeatherUtils.dpToPx(context, 50), (int) WeatherUtils.dpToPx(context, 190));
      humidityDrawable.draw(canvas);
      //draw humidity
      String humidityText = weather.getHumidity();
      // Null or empty humidity shows the not_available string instead.
      if(humidityText==null || "".equals(humidityText))
        humidityText = context.getString(R.string.not_available);
      canvas.drawText(humidityText, WeatherUtils.dpToPx(context, 55), WeatherUtils.dpToPx(context, 185), smallPaint);

      BitmapDrawable windDrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),
          R.drawable.wind));
      windDrawable.setBounds((int) WeatherUtils.dpToPx(context, 100), (int) WeatherUtils.dpToPx(context, 170), (int) WeatherUtils.dpToPx(context, 120), (int) WeatherUtils.dpToPx(context, 190));
      windDrawable.draw(canvas);
      //draw wind
      String windText = weather.getWind();
      // Same fallback for wind, except that a trailing space is appended to the fallback text.
      if(windText==null || "".equals(windText))
        windText = context.getString(R.string.not_available)+" ";
      canvas.drawText(windText, WeatherUtils.dpToPx(context, 128), WeatherUtils.dpToPx(context, 185), smallPaint);

      //draw Pressure and Dewpoint
      String pressure = weather.getPressure();
      String dewPoint = weather.getDewPoint(context);
      // Drawn only when both values are non-null; an empty pressure still draws, and shows just "
      // mb".
      if(pressure!=null && dewPoint!=null) {
        canvas.drawText("P", WeatherUtils.dpToPx(context, 35), WeatherUtils.dpToPx(context, 207), labelPaint);
        // Pressure gets a " mb" suffix; the dew point is drawn exactly as getDewPoint returns it.
        canvas.drawText(pressure + " mb", WeatherUtils.dpToPx(context, 48), WeatherUtils.dpToPx(context, 207), smallPaint);

        canvas.drawText("Dewpoint", WeatherUtils.dpToPx(context, 120), WeatherUtils.dpToPx(context, 207), labelPaint);
        canvas.drawText(dewPoint, WeatherUtils.dpToPx(context, 182), WeatherUtils.dpToPx(context, 207), smallPaint);
      }
      return biRender;
    } else {
      return null;
    }
  }

  /**
   * Returns an empty SpannedString for null input. Otherwise newlines become <br />, and each
   * #link# becomes an anchor whose href and visible text are the same fixed store url. The result
   * is then parsed with Html.fromHtml.
   */
  public static Spanned toHtmlWithLink(String str) {
    Spanned spanned = new SpannedString("");
    if(str!=null) {
      // Converted before parsing, because HTML treats raw line breaks as ordinary whitespace.
      str = str.replace("\n", "<br />");
      str = str.replace("#link#", "<a href=\"https://play.google.com/store/apps/details?id=com.example.weatherapp\">https://play.google.com/store/apps/details?id=com.example.weatherapp</a>");
      spanned = Html.fromHtml(str);
    }
    return spanned;
  }

}
