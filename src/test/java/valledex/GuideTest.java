/*
 * Runs the guide MIDlet inside MicroEmulator and drives it through its commands. startEmulator
 * launches the emulator and waits for the guide's first titled Form, then stores the guide in a
 * static field that every test shares along with whatever screen the previous test left. Each test
 * presses commands through commandAction and reads the result back from the newest StringItem
 * label and ImageItem image. Name order fixes the sequence of tests. The r_ tests call stopPlayer
 * and setImageItem directly and plant a proxy Player in guide.p.
 */
package valledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The guide's jobs, run in MicroEmulator as the phone runs it: commands are pressed the way the
 * soft keys press them, on the Form that the display shows. Exit runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GuideTest {

	/**
	 * Label of the newest StringItem on the home screen; a_ and e_ compare against it.
	 */
	private static final String HOME_TITLE = "The Pisan-Romanesque art accessible to everyone";
	/**
	 * Set once by startEmulator and stays null until the emulator shows a Form with a titled
	 * StringItem.
	 */
	private static valledex_2 guide;

	@BeforeClass
	public static void startEmulator() throws Exception {
		// With the system class loader, the MIDlet's class matches valledex_2 here, so the
		// instanceof check below can succeed.
		org.microemu.app.Main.main(new String[] { "--usesystemclassloader", "valledex.valledex_2" });
		// Polls at most 200 times at 50 ms, about ten seconds, and stops as soon as guide is set.
		for (int i = 0; i < 200 && guide == null; i++) {
			Object midlet = MIDletBridge.getCurrentMIDlet();
			if (midlet instanceof valledex_2) {
				Displayable shown = ((valledex_2) midlet).getDisplay().getCurrent();
				// Requiring a titled StringItem keeps the tests from starting on a half-built
				// screen.
				if (shown instanceof Form && lastTitle((Form) shown) != null) {
					guide = (valledex_2) midlet;
				}
			}
			Thread.sleep(50);
		}
		assertNotNull("MicroEmulator did not start the guide", guide);
	}

	private static Form form() {
		return (Form) guide.getDisplay().getCurrent();
	}

	private static void press(Command command) {
		// Called on the test thread with the displayed form as the source, the same pair a soft
		// key delivers.
		guide.commandAction(command, form());
	}

	/** The last item of the given type on the form, the one shown newest; null if there is none. */
	private static Item last(Form form, Class<?> type) {
		// Scanning from the end finds the newest matching item first.
		for (int i = form.size() - 1; i >= 0; i--) {
			if (type.isInstance(form.get(i))) {
				return form.get(i);
			}
		}
		return null;
	}

	private static String lastTitle(Form form) {
		Item title = last(form, StringItem.class);
		return title == null ? null : title.getLabel();
	}

	private static Image lastImage() {
		ImageItem picture = (ImageItem) last(form(), ImageItem.class);
		return picture == null ? null : picture.getImage();
	}

	/** Presses a command and checks that the screen then shows a newly loaded picture and the title. */
	private static void pressShows(Command command, String title) {
		// A new Image object proves the picture was loaded again, so the earlier one is kept for
		// assertNotSame.
		Image before = lastImage();
		press(command);
		assertEquals(title, lastTitle(form()));
		assertNotNull(lastImage());
		assertNotSame("the picture was not loaded", before, lastImage());
	}

	@Test
	public void a_startShowsTheHomeScreen() {
		assertEquals("iTinerAccess", form().getTitle());
		assertEquals(HOME_TITLE, lastTitle(form()));
		assertNotNull(lastImage());
	}

	/** Each church: its command on the home screen, its name and its section commands. */
	private static Object[][] churches() {
		// Each row holds the church's home command, its floor-plan title and its section commands.
		// The rows are built on each call because the getters need the running guide.
		return new Object[][] {
			{ guide.getDolianovaHome(), "Dolianova, Saint Pantaleon", new Command[] { guide.getDolianovaStoria_p1(),
				guide.getDolianovaStoria_p2(), guide.getDolianovaEsterno(), guide.getDolianovaInterno(),
				guide.getDolianovaCrocifisso(), guide.getDolianovaRetablo(), guide.getDolianovaAbside() } },
			{ guide.getSerdianaHome(), "Serdiana, St. Mary's of Sibiola", new Command[] { guide.getSerdianaStoria(),
				guide.getSerdianaEsterno(), guide.getSerdianaInterno() } },
			{ guide.getUtaHome(), "Uta, St. Mary's of Monserrato", new Command[] { guide.getUtaStoria(),
				guide.getUtaEsterno(), guide.getUtaInterno() } },
			{ guide.getVillaSanPietroHome(), "St. Peter's in Villa San Pietro", new Command[] {
				guide.getSanPietroStoria(), guide.getSanPietroEsterno(), guide.getSanPietroInterno() } } };
	}

	@Test
	public void b_aChurchShowsItsFloorPlanAndName() {
		for (Object[] church : churches()) {
			// Returning home first means each church command is pressed from the home screen.
			press(guide.getHomeCommand());
			pressShows((Command) church[0], (String) church[1]);
		}
	}

	@Test
	public void c_eachSectionShowsItsPictureAndTitleAndPlaysItsClip() throws Exception {
		for (Object[] church : churches()) {
			press(guide.getHomeCommand());
			press((Command) church[0]);
			for (Command section : (Command[]) church[2]) {
				Image before = lastImage();
				press(section);
				// A section title begins with the church name and ": ", for example "Uta, St.
				// Mary's of Monserrato: ".
				assertTrue(lastTitle(form()), lastTitle(form()).startsWith(church[1] + ": "));
				assertNotSame(section.getLabel(), before, lastImage());
				// The section label is the failure message, so a missing clip names its section.
				assertNotNull(section.getLabel(), guide.p);
				assertEquals("audio/x-wav", guide.p.getContentType());
				assertPlays(guide.p);
			}
		}
	}

	private static void assertPlays(Player player) throws InterruptedException {
		// Waits at most 100 times 10 ms for the media time to pass 0, the only sign here that
		// playback started.
		for (int i = 0; i < 100 && player.getMediaTime() <= 0; i++) {
			Thread.sleep(10);
		}
		assertTrue("the clip did not play", player.getMediaTime() > 0);
	}

	@Test
	public void d_stopReturnsToTheFloorPlanAndReleasesTheClip() {
		press(guide.getDolianovaHome());
		press(guide.getDolianovaEsterno());
		assertNotNull(guide.p);
		// Stop must reload the floor plan with its title and also clear guide.p.
		pressShows(guide.getStopDolianova(), "Dolianova, Saint Pantaleon");
		assertNull(guide.p);
	}

	@Test
	public void e_homeReturnsToTheHomeScreen() {
		press(guide.getUtaHome());
		press(guide.getUtaStoria());
		pressShows(guide.getHomeCommand(), HOME_TITLE);
		assertNull(guide.p);
	}

	@Test
	public void f_aboutShowsTheCredits() {
		Image before = lastImage();
		press(guide.getAbout());
		assertTrue(lastTitle(form()).startsWith("iTinerAccess by Example Studio\n"));
		assertNotSame(before, lastImage());
	}

	@Test
	public void g_pauseAndResumeKeepTheScreen() throws Exception {
		press(guide.getSerdianaHome());
		Form shown = form();
		// Pauses and resumes the MIDlet as the emulator does, after which the same Form instance
		// must still be current.
		MIDletBridge.getMIDletAccess(guide).pauseApp();
		MIDletBridge.getMIDletAccess(guide).startApp();
		assertSame(shown, form());
		assertEquals("Serdiana, St. Mary's of Sibiola", lastTitle(shown));
	}

	/** A Player that keeps its state as MIDP says; the step named failing throws. */
	private static Player player(final List<String> steps, final String failing) {
		// The one-element array lets the lambda change the state. It starts as STARTED so that
		// stopPlayer sees a playing clip.
		final int[] state = { Player.STARTED };
		return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
				(proxy, method, args) -> {
					String step = method.getName();
					// getState is answered without being recorded, so steps lists only the calls
					// that change state.
					if (step.equals("getState")) {
						return state[0];
					}
					steps.add(step);
					if (step.equals(failing)) {
						throw new MediaException(step);
					}
					// stop gives PREFETCHED, deallocate gives REALIZED and any other recorded call
					// gives CLOSED. The failing step throws before this line, so its state is left
					// unchanged.
					state[0] = step.equals("stop") ? Player.PREFETCHED
							: step.equals("deallocate") ? Player.REALIZED : Player.CLOSED;
					return null;
				});
	}

	@Test
	public void r_stopPlayerReleasesAStartedPlayerFullyOrKeepsItWhenAStepFails() throws Exception {
		List<String> steps = new ArrayList<String>();
		guide.p = player(steps, null);
		guide.stopPlayer();
		// A full release runs stop, deallocate and close in that order and then clears the field.
		assertEquals(Arrays.asList("stop", "deallocate", "close"), steps);
		assertNull(guide.p);

		steps.clear();
		// When stop throws, the exception propagates, no later step runs and guide.p keeps the
		// player.
		Player failing = player(steps, "stop");
		guide.p = failing;
		try {
			guide.stopPlayer();
			fail("MediaException expected");
		} catch (MediaException expected) {
		}
		assertEquals(Arrays.asList("stop"), steps);
		assertSame(failing, guide.p);
		// Clearing the proxy keeps it from reaching later tests.
		guide.p = null;
	}

	@Test
	public void r_aMissingPictureKeepsTheLastOne() {
		Image last = lastImage();
		// Loading a path that does not exist must leave the previous picture on screen.
		guide.setImageItem("/valledex/missing.png");
		assertSame(last, lastImage());
	}

	@Test
	public void z_exitDestroysTheGuideAndReleasesTheClip() throws Exception {
		press(guide.getDolianovaHome());
		press(guide.getDolianovaInterno());
		assertNotNull(guide.p);
		press(guide.getExitCommand());
		assertNull(guide.p);
		// After exit, waits at most 100 times 20 ms for the emulator to stop reporting the guide
		// as the current MIDlet.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == guide; i++) {
			Thread.sleep(20);
		}
		assertNotSame(guide, MIDletBridge.getCurrentMIDlet());
	}
}
