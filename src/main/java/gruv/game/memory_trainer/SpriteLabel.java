package gruv.game.memory_trainer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Helper to draw a text over a picture
 */
public class SpriteLabel {

	/**
	 * Shared by every drawText call; colour, size, typeface and anti-aliasing are set again on
	 * each draw.
	 */
	Paint paint = null;

	private Bitmap normalBitmap = null;
	private Bitmap selectedBitmap = null;
	private Bitmap overlayBitmap = null;
	private String text = null;
	private int textColor = 0;
	private float textSize = 0f;
	private boolean compactLayout = false;

	// Horizontal centre of the drawing
	private float posX = 0;

	// Vertical centre of the drawing
	private float posY = 0;

	
	// When selected, the selected image is displayed
	private boolean selected = false;

	public SpriteLabel() {
		super();
		paint = new Paint();
	}

	/**
	 * Precondition: text is non-null. Example: bounds 40x20 at posX=100, posY=50 start the text at
	 * x=80 with its baseline at y=60.
	 */
	private void drawText(Canvas canvas, int textColor, float textSize,String text, float posX, float posY) {
		
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
		
		// Draws the text centred on the given position
		canvas.drawText(text, posX - textBounds.width() / 2f, posY + textBounds.height() / 2f, paint);
	}

	private void drawBitmap(Canvas canvas, Bitmap b) {
		// With compactLayout a 100 px high bitmap starts 45 px above posY and ends 55 px below it;
		// otherwise it spans 50 px each way.
		if (compactLayout) {
			// If text is to be draw below centre of the sprite,
			// draws the sprite slightly above the centre
			// so that the whole design (sprite+text) takes less vertical space
			canvas.drawBitmap(b, posX - b.getWidth() / 2, posY - b.getHeight() * 0.45f, null);
		} else {
			canvas.drawBitmap(b, posX - b.getWidth() / 2, posY - b.getHeight() / 2, null);
		}
	}

	/**
	 * Sets the position of the sprite
	 * 
	 * @param x
	 *            center of the sprite
	 * @param y
	 *            center of the sprite
	 */
	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
	}

	/**
	 * This is useful if you've created the sprite before you've loaded the
	 * graphics and need to set them later when they're available
	 * 
	 * @param normalBitmap
	 *            image of the sprite when not selected
	 * @param selectedBitmap
	 *            image of the sprite when selected
	 * @param overlayBitmap
	 *            image drawn over the sprite
	 */
	public void setBitmaps(Bitmap normalBitmap, Bitmap selectedBitmap, Bitmap overlayBitmap) {
		this.normalBitmap = normalBitmap;
		this.selectedBitmap = selectedBitmap;
		this.overlayBitmap = overlayBitmap;
	}

	/**
	 * Render this sprite on the canvas. Drawing is performed with the centre of
	 * the bitmap on the position of the sprite
	 * 
	 * center point will be in the center of the bitmap
	 * 
	 * @param canvas
	 *            canvas to draw to
	 */
	public void draw(Canvas canvas) {

		// Only one of the two base images is drawn, and a missing one is skipped; the overlay and
		// text still draw.
		if (selected) {
			if (selectedBitmap != null) {
				drawBitmap(canvas, selectedBitmap);
			}
		} else {
			if (normalBitmap != null) {
				drawBitmap(canvas, normalBitmap);
			}
		}

		// Order matters: base image, then overlay, then text, so later layers cover earlier ones.
		if (overlayBitmap != null) {
			drawBitmap(canvas, overlayBitmap);
		}
		if (text != null) {
			// Draws the text centred on the sprite
			drawText(canvas, textColor, textSize, text, posX, posY);
		}
	}

	/**
	 * compactLayout only changes where bitmaps go; the text is always centred on the position. A
	 * null text draws no text.
	 */
	public void setText(String text, int textColor, float textSize,
			boolean compactLayout) {
		this.text = text;
		this.textColor = textColor;
		this.textSize = textSize;
		this.compactLayout = compactLayout;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}


}
