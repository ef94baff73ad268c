/*
 * Drives the credits screen reached from the options. It checks the privacy text and link list,
 * the header that changes as the page scrolls, the bounce at the top edge, and that leaving stops
 * the screen's listeners and scroll tracking. It also checks that a message is written to both the
 * realtime database and the Firestore collection rep, but only when the field holds text.
 */
package com.my.bounce;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.firestore.FirebaseFirestore;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The credits screen and its message; real text layout makes the page's height. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditsActivityTest extends AppTest {
	
	/** From the launcher through the options' credits row. */
	CreditsActivity credits() throws Exception {
		MainActivity main = menu();
		// imageview1 of the mode menu opens the options, and linear1 there is the credits row.
		dialog().findViewById(R.id.imageview1).performClick();
		OptionsActivity options = (OptionsActivity) next(main);
		options.findViewById(R.id.linear1).performClick();
		CreditsActivity credits = (CreditsActivity) next(options);
		idle(100);
		return credits;
	}
	
	/** Scrolls the page, and tells the scroll listeners as Android does when it draws. */
	static void scrollTo(ScrollView scroll, int y) throws Exception {
		scroll.scrollTo(0, y);
		// scrollTo alone fires no ViewTreeObserver scroll listeners here, so the hidden
		// dispatchOnScrollChanged is called by reflection to do what a draw pass would.
		Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
		dispatch.setAccessible(true);
		dispatch.invoke(scroll.getViewTreeObserver());
		idle(20);
	}
	
	/** The messages stored under message/<build id>, by date. */
	static Map<String, Object> messages() {
		Map<String, Object> messages = new HashMap<>();
		// The map is returned at once, so it holds the messages only if the database calls
		// onChildAdded inside addChildEventListener. The assertions right after each call rely on
		// that.
		FirebaseDatabase.getInstance().getReference("message").addChildEventListener(new ChildEventListener() {
			public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
				// The key is Build.ID with its dots removed.
				if (snapshot.getKey().equals(Build.ID.replace(".", ""))) {
					messages.putAll(snapshot.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {}));
				}
			}
			public void onChildChanged(DataSnapshot snapshot, String previousChildName) {}
			public void onChildMoved(DataSnapshot snapshot, String previousChildName) {}
			public void onChildRemoved(DataSnapshot snapshot) {}
			public void onCancelled(DatabaseError error) {}
		});
		return messages;
	}
	
	/** How many listeners the message root has. */
	@SuppressWarnings("unchecked")
	static int listeners() throws Exception {
		// The database keeps its listeners in a private map keyed by path, and a missing entry
		// counts as zero.
		List<?> listeners = ((Map<String, List<?>>) get(FirebaseDatabase.getInstance(), "listeners")).get("message");
		return listeners == null ? 0 : listeners.size();
	}
	
	@Test
	public void showsPrivacyAndLinksHeaderFollowsTheScrollEdgesBounce() throws Exception {
		// Counted before the activity starts, so the end can check that destroying it removed
		// every listener it added.
		int listening = listeners();
		CreditsActivity credits = credits();
		assertTrue(((TextView) credits.findViewById(R.id.textview3)).getText().length() > 100);
		assertTrue(((TextView) credits.findViewById(R.id.textview18)).getUrls().length > 3);
		ScrollView scroll = credits.findViewById(R.id.vscroll1);
		TextView header = credits.findViewById(R.id.textview15);
		int privacy = credits.findViewById(R.id.textview1).getTop();
		// Scrolling to the top of the privacy text switches the header. The way back passes
		// halfway first, so the listener sees the page move up.
		scrollTo(scroll, privacy);
		idle(300);
		assertEquals(credits.getString(R.string.title2), header.getText().toString());
		scrollTo(scroll, privacy / 2);
		scrollTo(scroll, 0);
		idle(300);
		assertEquals(credits.getString(R.string.contact), header.getText().toString());
		// A translation left over after scrolling to 0 is the bounce at the top edge.
		assertNotEquals(0, scroll.getTranslationY(), 0);
		credits.onBackPressed();
		assertTrue(credits.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(listening, listeners());
		set(credits, "scrollY", 1);
		// After destroy, a scrollY of 1 must no longer be copied into oldScrollY, which shows that
		// nothing still follows the scroll.
		idle(10);
		assertNotEquals(1, get(credits, "oldScrollY"));
	}
	
	@Test
	public void sendsAMessageButNotAnEmptyOne() throws Exception {
		CreditsActivity credits = credits();
		EditText field = credits.findViewById(R.id.edittext1);
		int documents = FirebaseFirestore.getInstance().collection("rep").get().size();
		int dates = messages().size();
		// With the field empty, the send button writes to neither store.
		credits.findViewById(R.id.button1).performClick();
		assertEquals(dates, messages().size());
		assertEquals(documents, FirebaseFirestore.getInstance().collection("rep").get().size());
		field.setText("hello");
		// 400 ms lets the button fade in once the field has text, and later fade out again after
		// sending clears the field.
		idle(400);
		assertEquals(1, credits.findViewById(R.id.button1).getAlpha(), 0);
		credits.findViewById(R.id.button1).performClick();
		assertTrue(messages().containsValue(Map.of("msg", "hello")));
		assertTrue(FirebaseFirestore.getInstance().collection("rep").get().containsValue(Map.of("msg", "hello")));
		assertEquals(documents + 1, FirebaseFirestore.getInstance().collection("rep").get().size());
		assertEquals("", field.getText().toString());
		idle(400);
		assertEquals(0, credits.findViewById(R.id.button1).getAlpha(), 0);
	}
}
