/*
 * Shows a color picker in an AlertDialog made of a hue strip, a saturation/brightness square and,
 * when enabled, an alpha strip over a gradient overlay. The chosen color lives in the hsv array
 * and the alpha int. Each touch listener clamps its coordinates, maps them into those values,
 * moves the matching cursor and repaints the newColor swatch, while oldColor keeps the starting
 * color. Cursor placement needs measured sizes, so a one-shot global layout listener places the
 * cursors after the first layout. OK reports currentColor() to the listener; Cancel and a
 * cancelled dialog both report onCancel.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import yuku.ambilwarna.AmbilWarnaSquare;
import yuku.ambilwarna.R;
import yuku.ambilwarna.SquareHue;

public class AmbilWarnaDialog {

	/**
	 * Receives the outcome; the color passed to onOk is ARGB, and its alpha byte is 0xFF whenever
	 * alpha editing is off.
	 */
	public interface OnColorListener {
        void onCancel(AmbilWarnaDialog dialog);
      
      	void onOk(AmbilWarnaDialog dialog, int color);
    }
    
    final AlertDialog dialog;
    final OnColorListener listener;
    final View viewHue;
    final AmbilWarnaSquare viewSatBri;
    final ImageView alphaCursor;
    final ImageView cursor;
    final View oldColor;
    final View newColor;
    final ImageView target;
    final ViewGroup viewContainer;
    final View overlay;
    /**
     * Hue in degrees within [0, 360), then saturation and brightness each within [0, 1], in the
     * order Color.colorToHSV and Color.HSVToColor use.
     */
    final float[] hsv = new float[3];
    /**
     * Opacity from 0 to 255, kept apart from hsv and merged back in currentColor().
     */
    int alpha;
    private final boolean showAlpha;
    final ImageView alphaCheckered;

	public AmbilWarnaDialog(Context context, int color, boolean showAlpha, OnColorListener listener) {
		this.showAlpha = showAlpha;
        this.listener = listener;
        
        // With alpha editing off, a color such as 0x80FF0000 is treated as 0xFFFF0000, so alpha
        // starts at 255 and stays there because no alpha listener is registered.
        if (!showAlpha) {
        	color = color | 0xff000000; // if no alpha, ignore the alpha value of the "color" parameter
        }
        
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        
        View view = LayoutInflater.from(context).inflate(R.layout.ambilwarna_dialog, null);
        
        viewHue = view.findViewById(R.id.ambilwarna_viewHue);
        viewSatBri = (AmbilWarnaSquare) view.findViewById(R.id.ambilwarna_viewSatBri);
        cursor = (ImageView) view.findViewById(R.id.ambilwarna_cursor);
        oldColor = view.findViewById(R.id.ambilwarna_oldColor);
        newColor = view.findViewById(R.id.ambilwarna_newColor);
        target = (ImageView) view.findViewById(R.id.ambilwarna_target);
        viewContainer = (ViewGroup) view.findViewById(R.id.ambilwarna_viewContainer);
        overlay = view.findViewById(R.id.ambilwarna_overlay);
        alphaCursor = (ImageView) view.findViewById(R.id.ambilwarna_alphaCursor);
        alphaCheckered = (ImageView) view.findViewById(R.id.ambilwarna_alphaCheckered);
        
        // When alpha editing is off, the three alpha views are removed from the layout, not just
        // made invisible.
        overlay.setVisibility(showAlpha ? View.VISIBLE : View.GONE);
        alphaCursor.setVisibility(showAlpha ? View.VISIBLE : View.GONE);
        alphaCheckered.setVisibility(showAlpha ? View.VISIBLE : View.GONE);
        
        SquareHue.set(viewSatBri, getHue());
        // oldColor is never repainted after this, so the two swatches compare the starting color
        // with the current choice.
        oldColor.setBackgroundColor(color);
		newColor.setBackgroundColor(color);
		
        viewHue.setOnTouchListener(new View.OnTouchListener() {
          	@Override
            public boolean onTouch(View v, MotionEvent event) {
          		// Only DOWN, MOVE and UP change the hue; any other action, such as a cancel,
          		// returns false and leaves the color as it is.
          		if (event.getAction() == MotionEvent.ACTION_MOVE ||
          			event.getAction() == MotionEvent.ACTION_DOWN ||
          			event.getAction() == MotionEvent.ACTION_UP) {
	                float y = event.getY();
	
	                if (y < 0.f) {
	                    y = 0.f;
	                }
	
	                if (y > viewHue.getMeasuredHeight()) {
	                    y = viewHue.getMeasuredHeight() - 0.001f; // to avoid looping from end to start.
	                }
	
	                // The top edge maps to 360 and the bottom edge to nearly 0; on a strip 360
	                // pixels tall, a touch at y = 90 gives 360 - 1 * 90 = 270.
	                float hue = 360.f - 360.f / viewHue.getMeasuredHeight() * y;
	                
	                // 360 and 0 are the same hue, so the top edge stores 0 and hue stays below
	                // 360.
	                if (hue == 360.f) hue = 0.f;
	                setHue(hue);
                	
	                // update view
	                SquareHue.set(viewSatBri, getHue());
	                updateHueCursor();
	                newColor.setBackgroundColor(currentColor());
	                
	                updateOverlay();
	                
	                return true;
          		}
                return false;
            }
        });
        
        // Without alpha editing the checkered strip gets no listener, so alpha cannot change.
        if (showAlpha) {
	        alphaCheckered.setOnTouchListener(new View.OnTouchListener() {
	          	@Override
	            public boolean onTouch(View v, MotionEvent event) {
	          		if (event.getAction() == MotionEvent.ACTION_MOVE ||
	          			event.getAction() == MotionEvent.ACTION_DOWN ||
	          			event.getAction() == MotionEvent.ACTION_UP) {
	                  	float y = event.getY();
	                  	
		                if (y < 0.f) {
	                        y = 0.f;
	                    }
	                    
	                    if (y > alphaCheckered.getMeasuredHeight()) {
	                        y = alphaCheckered.getMeasuredHeight() - 0.001f; // to avoid looping from end to start.
	                    }
	                    
	                    // The top edge maps to 255 (opaque) and the bottom edge to nearly 0; on a
	                    // strip 255 pixels tall, y = 51 gives 204 before rounding.
	                    float alpha = 255.f - 255.f / alphaCheckered.getMeasuredHeight() * y;
	                    
	                    setAlpha(Math.round(alpha));
	                    
	                    // update view
	                    updateAlphaCursor();
	                    int a = Math.round(alpha);
	                    // The rounded alpha replaces the top byte of the current color's RGB; the
	                    // overlay is not rebuilt because it depends on hsv only.
	                    newColor.setBackgroundColor((a << 24) | (0x00FFFFFF & currentColor()));
	                    
	                    return true;
	          		}
	                return false;
	            }
	        });
	    }

        viewSatBri.setOnTouchListener(new View.OnTouchListener() {
          	@Override
            public boolean onTouch(View v, MotionEvent event) {
          		if (event.getAction() == MotionEvent.ACTION_MOVE ||
          			event.getAction() == MotionEvent.ACTION_DOWN ||
          			event.getAction() == MotionEvent.ACTION_UP) {
	                float x = event.getX();
	                float y = event.getY();
	
	                // Both axes are clamped to the full range [0, size] inclusive, because
	                // saturation and brightness have no wraparound to avoid.
	                if (x < 0.f) {
	                    x = 0.f;
	                }
	
	                if (x > viewSatBri.getMeasuredWidth()) {
	                    x = viewSatBri.getMeasuredWidth();
	                }
	
	                if (y < 0.f) {
	                    y = 0.f;
	                }
	
	                if (y > viewSatBri.getMeasuredHeight()) {
	                    y = viewSatBri.getMeasuredHeight();
	                }
	
	                // The left edge gives saturation 0 and the right edge 1; on a square 200
	                // pixels wide, x = 50 gives 0.25.
	                setSaturation(1.f / viewSatBri.getMeasuredWidth() * x);
	                // Brightness runs the other way: the top edge gives 1 and the bottom edge 0.
	                setBrightness(1.f - (1.f / viewSatBri.getMeasuredHeight() * y));
	                
	                // update view
	                updateSatBriCursor();
	                newColor.setBackgroundColor(currentColor());
	                
	                return true;
          		}
                return false;
            }
        });
        
        // Each of the three paths checks listener for null, so the dialog also works without a
        // listener.
        dialog = new AlertDialog.Builder(context)
    		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              	@Override
                public void onClick(DialogInterface dialog, int which) {
                    if (AmbilWarnaDialog.this.listener != null) {
                        AmbilWarnaDialog.this.listener.onOk(AmbilWarnaDialog.this, currentColor());
                    }
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
              	@Override
                public void onClick(DialogInterface dialog, int which) {
                    if (AmbilWarnaDialog.this.listener != null) {
                        AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
                    }
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
              	@Override
                public void onCancel(DialogInterface dialog) {
                    if (AmbilWarnaDialog.this.listener != null) {
                        AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
                    }
                }
            })
            .create();

	    dialog.setView(view, 0, 0, 0, 0);
	    
        // Measured sizes and positions are zero before the first layout, so cursor placement waits
        // for it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

          	@Override
            public void onGlobalLayout() {
                updateHueCursor();
                if (AmbilWarnaDialog.this.showAlpha) updateAlphaCursor();
                updateSatBriCursor();
                if (AmbilWarnaDialog.this.showAlpha) updateOverlay();
                // Removing the listener keeps this a one-time placement; the setLayoutParams calls
                // above start new layout passes that would otherwise rerun it each time.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
    
	protected void updateHueCursor() {
        // This is the inverse of the touch mapping. Hue 0 would give y equal to the height, so it
        // is moved to 0 to match the top edge, where touches store 0. With height 300, hue 90
        // gives y = 225.
        float y = viewHue.getMeasuredHeight() - (getHue() * viewHue.getMeasuredHeight() / 360.f);
        
        if (y == viewHue.getMeasuredHeight()) {
            y = 0.f;
        }
        
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        // Half the cursor size is subtracted to center it on the point, and the container padding
        // is subtracted from the view offsets so the margin lands there; the hue cursor only ever
        // moves vertically.
        layoutParams.leftMargin = (int) (viewHue.getLeft() - Math.floor(cursor.getMeasuredWidth() / 2) - viewContainer.getPaddingLeft());
        layoutParams.topMargin = (int) (viewHue.getTop() + y - Math.floor(cursor.getMeasuredHeight() / 2) - viewContainer.getPaddingTop());
        
        cursor.setLayoutParams(layoutParams);
    }
	
	protected void updateSatBriCursor() {
        // This is the inverse of the square's touch mapping: on a square 200 pixels wide,
        // saturation 0.25 puts the target at x = 50.
        float x = getSaturation() * viewSatBri.getMeasuredWidth();
        float y = (1.f - getBrightness()) * viewSatBri.getMeasuredHeight();
        
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
        layoutParams.leftMargin = (int) (viewSatBri.getLeft() + x - Math.floor(target.getMeasuredWidth() / 2) - viewContainer.getPaddingLeft());
        layoutParams.topMargin = (int) (viewSatBri.getTop() + y - Math.floor(target.getMeasuredHeight() / 2) - viewContainer.getPaddingTop());
        
        target.setLayoutParams(layoutParams);
    }
	
	protected void updateAlphaCursor() {
	    float alphaY = alphaCheckered.getMeasuredHeight();
	    // Alpha 255 puts the cursor at the top of the strip and 0 at the bottom.
	    alphaY = alphaY - (getAlpha() * alphaY / 255.f);
	    
	    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) alphaCursor.getLayoutParams();
	    layoutParams.leftMargin = (int) (alphaCheckered.getLeft() - Math.floor(alphaCursor.getMeasuredWidth() / 2) - viewContainer.getPaddingLeft());
	    layoutParams.topMargin = (int) (alphaCheckered.getTop() + alphaY - Math.floor(alphaCursor.getMeasuredHeight() / 2) - viewContainer.getPaddingTop());
	    
	    alphaCursor.setLayoutParams(layoutParams);
	}
	
	private int currentColor() {
	    // & binds before |, so the RGB from hsv is kept and alpha fills the top byte; red with
	    // alpha 128 gives 0x80FF0000.
	    return Color.HSVToColor(hsv) & 0x00FFFFFF | (alpha << 24);
	}
	
	private float getHue() {
        return hsv[0];
    }
	
	private float getAlpha() {
        return alpha;
    }

    private float getSaturation() {
        return hsv[1];
    }

    private float getBrightness() {
        return hsv[2];
    }
    
    private void setHue(float hue) {
        hsv[0] = hue;
    }
    
    private void setSaturation(float saturation) {
        hsv[1] = saturation;
    }
    
    private void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    private void setBrightness(float brightness) {
        hsv[2] = brightness;
    }
    
    /**
     * The constructor builds the whole dialog, so show can be called right after it.
     */
    public void show() {
    	dialog.show();
    }
    
    private void updateOverlay() {
        // The gradient runs from the current hsv color, fully opaque, at the top to transparent at
        // the bottom, matching the alpha strip, where the top means 255.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.HSVToColor(hsv), Color.TRANSPARENT });
        overlay.setBackgroundDrawable(gradientDrawable);
    }
}
