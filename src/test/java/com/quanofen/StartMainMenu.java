package com.quanofen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test: opens the main menu under Robolectric with the stand-in
 * game server running, prints the screen's texts and writes its picture to
 * target/newgamescreen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainMenu extends AppTest {

	@Test
	public void start() throws Exception {
		// visible() gives the window a size; createBitmap throws on a width or height of 0.
		NewGameScreen menu = Robolectric.buildActivity(NewGameScreen.class).setup().visible().get();
		View screen = menu.getWindow().getDecorView();
		System.out.println("Stand-in game server: " + server.baseUrl());
		System.out.println("NewGameScreen shows: " + texts(screen));

		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The target folder must already exist; FileOutputStream does not create it.
		FileOutputStream out = new FileOutputStream("target/newgamescreen.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture of the screen: target/newgamescreen.png");
	}
}
