/*
 * Exercises the options menus, popups and back keys of the category and level screens. Menu items
 * are passed straight to onOptionsItemSelected, and each popup is reached through the activity's
 * popupWindow field, which must return to null when the popup closes. Delete history is checked
 * against the preferences: the category screen clears every mode, the level screen only its own.
 * The back and exit tests check that an open popup is closed first and that leaving happens only
 * when none is open.
 */
package gruv.game.memory_trainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** J12 and J13 on the two list screens: the menus, back keys and leaving. */
public class MenusKeysTest extends GameDriver {

	static void menu(Activity activity, int id) {
		// Calling the handler directly skips inflating and opening the menu.
		activity.onOptionsItemSelected(new RoboMenuItem(id));
	}

	static void assertBrowses(Activity activity) {
		// Checks the intent that VisitSiteListener starts: a view action on R.string.url.
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(activity.getString(R.string.url), browse.getDataString());
	}

	@Test
	public void categoryAboutShowsVersionVisitsSiteAndCloses() throws Exception {
		openCategories();
		menu(categories, R.id.aboutMenuMT);
		PopupWindow popup = categories.popupWindow;
		assertEquals("version: 1.0", ((TextView) popupView(popup, R.id.aboutInfo1)).getText().toString());
		popupView(popup, R.id.visitSite).performClick();
		assertBrowses(categories);
		// Close must both dismiss the popup and null the field.
		popupView(popup, R.id.closeWindow).performClick();
		assertNull(categories.popupWindow);
		assertFalse(popup.isShowing());
	}

	@Test
	public void levelAboutVisitsSite() throws Exception {
		openLevels(R.id.numbers_gruv);
		menu(levels, R.id.aboutMenuMT);
		assertEquals("version: 1.0",
				((TextView) popupView(levels.popupWindow, R.id.aboutInfo1)).getText().toString());
		popupView(levels.popupWindow, R.id.visitSite).performClick();
		assertBrowses(levels);
		popupView(levels.popupWindow, R.id.closeWindow).performClick();
		assertNull(levels.popupWindow);
	}

	@Test
	public void categoryDeleteHistoryClearsAllCategories() throws Exception {
		openCategories();
		// Seeds one level in mode 0 and one in mode 3, so the test shows that a clear covers every
		// mode.
		prefs().edit().putLong("storage3_0", 1).putLong("storage0_3", 1).commit();
		menu(categories, R.id.deleteHistoryMenuMT);
		// Closing without confirming must leave progress untouched.
		popupView(categories.popupWindow, R.id.closeWindow).performClick();
		assertNull(categories.popupWindow);
		assertEquals(1L, prefs().getLong("storage3_0", -1));
		menu(categories, R.id.deleteHistoryMenuMT);
		popupView(categories.popupWindow, R.id.confirmDeleteButton).performClick();
		assertNull(categories.popupWindow);
		assertEquals(-1L, prefs().getLong("storage3_0", 0));
		assertEquals(-1L, prefs().getLong("storage0_3", 0));
		// storage39_2 was never written, so reading -1 with a default of 0 shows that the clear
		// writes every level of every mode, up to level 39.
		assertEquals(-1L, prefs().getLong("storage39_2", 0));
		assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void levelDeleteHistoryRelocksThisCategoryOnly() throws Exception {
		openCategories();
		// storage1_1 opens level 2 of letters, and storage0_0 is a numbers level that must survive
		// the reset.
		prefs().edit().putLong("storage0_1", 1).putLong("storage1_1", 1).putLong("storage0_0", 1).commit();
		openLevels(R.id.letters_gruv);
		assertTrue(levelButton(2).isEnabled());
		menu(levels, R.id.deleteHistoryMenuMT);
		popupView(levels.popupWindow, R.id.confirmDeleteButton).performClick();
		assertNull(levels.popupWindow);
		// Level 0 stays open after the reset, while every other level relocks.
		assertTrue(levelButton(0).isEnabled());
		for (int i = 1; i < 40; i++) {
			assertFalse(levelButton(i).isEnabled());
		}
		// The top drawable on level 0 is gone because its solved score was reset.
		assertNull(((TextView) levelButton(0)).getCompoundDrawables()[1]);
		assertEquals(-1L, prefs().getLong("storage0_1", 0));
		assertEquals(1L, prefs().getLong("storage0_0", 0));
		assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitMenuItemsLeave() throws Exception {
		openLevels(R.id.numbers_gruv);
		menu(levels, R.id.exitMenuMT);
		assertTrue(levels.isFinishing());
		// The category screen still exists under the levels, so its exit item is tried next.
		menu(categories, R.id.exitMenuMT);
		assertTrue(categories.isFinishing());
	}

	@Test
	public void categoryBackClosesPopupElseAsksToExit() throws Exception {
		openCategories();
		menu(categories, R.id.aboutMenuMT);
		// The first back closes the about popup and starts nothing; the second back asks through
		// ConfirmExit.
		key(categories, KeyEvent.KEYCODE_BACK);
		assertNull(categories.popupWindow);
		assertNull(shadowOf(categories).getNextStartedActivity());
		key(categories, KeyEvent.KEYCODE_BACK);
		Intent ask = shadowOf(categories).getNextStartedActivity();
		assertEquals(ConfirmExit.class.getName(), ask.getComponent().getClassName());

		// Both answers are built from the same intent; only yes finishes the categories too, so
		// ConfirmExit reaches the category screen.
		ConfirmExit no = Robolectric.buildActivity(ConfirmExit.class, ask).setup().get();
		no.findViewById(R.id.noButton).performClick();
		assertTrue(no.isFinishing());
		assertFalse(categories.isFinishing());

		ConfirmExit yes = Robolectric.buildActivity(ConfirmExit.class, ask).setup().get();
		yes.findViewById(R.id.yesButton).performClick();
		assertTrue(yes.isFinishing());
		assertTrue(categories.isFinishing());
	}

	@Test
	public void categoryExitButtonLeavesOnlyWithoutPopup() throws Exception {
		openCategories();
		menu(categories, R.id.deleteHistoryMenuMT);
		// An open delete popup blocks the exit button.
		categories.findViewById(R.id.exitBtnMTCS).performClick();
		assertFalse(categories.isFinishing());
		popupView(categories.popupWindow, R.id.closeWindow).performClick();
		categories.findViewById(R.id.exitBtnMTCS).performClick();
		assertTrue(categories.isFinishing());
	}

	@Test
	public void levelBackClosesPopupElseLeaves() throws Exception {
		openLevels(R.id.numbers_gruv);
		menu(levels, R.id.aboutMenuMT);
		assertNotNull(levels.popupWindow);
		// Back on the level screen closes the popup first, and only the next back leaves.
		key(levels, KeyEvent.KEYCODE_BACK);
		assertNull(levels.popupWindow);
		assertFalse(levels.isFinishing());
		key(levels, KeyEvent.KEYCODE_BACK);
		assertTrue(levels.isFinishing());
	}
}
