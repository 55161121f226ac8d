import javax.microedition.lcdui.Image;

/**
 * A font whose glyphs stand side by side in one image strip, in the order of its characters.
 */
final class BitmapFont
{
	private final Image image;
	private final String characters;
	private final int spacing;

	BitmapFont(Image image, String characters, int spacing)
	{
		this.image = image;
		this.characters = characters;
		this.spacing = spacing;
	}
}
