package valledex;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Audio guide MIDlet: one Form whose commands are swapped for the home screen and for each church.
 * Each church command shows an image and a title and plays a WAV clip.
 */
public class valledex_2 extends MIDlet implements CommandListener {

	private Command exitCommand;
	private Display disp = Display.getDisplay(this);
	private boolean midletPaused = false;

	private Command startApp;
	private Command screenCommand;
	private Command stopCommand;
	private Form form;
	private Image image;

	private StringItem labelTitle;

	private Command home;

	private Command about;

	private Command dolianovaHome;

	private Command stopDolianova;

	private Command dolianovaStoria_p1;

	private Command dolianovaStoria_p2;

	private Command dolianovaEsterno;

	private Command dolianovaInterno;

	private Command dolianovaCrocifisso;

	private Command dolianovaAbside;

	private Command dolianovaRetablo;

	private Command serdianaHome;

	private Command stopSerdiana;

	private Command serdianaStoria;

	private Command serdianaEsterno;

	private Command serdianaInterno;

	private Command villaSanPietroHome;

	private Command stopVillaSanPietro;

	private Command villaSanPietroStoria;

	private Command villaSanPietroEsterno;

	private Command villaSanPietroInterno;

	private Command utaHome;

	private Command stopUta;

	private Command utaStoria;

	private Command utaEsterno;

	private Command utaInterno;
	private ImageItem imageItem01;
	private Image image1;
	private Ticker ticker;
	private Command stop;
	/**
	 * The clip that is playing now, or null when none is. Only audioPlayer creates it and only
	 * stopPlayer releases it.
	 */
	Player p;

	/**
	 * Initializes the application before the first start.
	 */
	private void initialize() {
		
	}

	/**
	 * Starts the audio guide.
	 */
	public void startMIDlet() {
		avviaAudioguida();
	}

	/**
	 * Callback method that is called to resume a MIDlet from pause
	 */
	public void resumeMIDlet() {
		
	}

	/**
	 * Switch display to a new Alert and allow return to another Displayable via use of Back command
	 */
	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
		Display display = getDisplay();
		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			// The alert is shown first and nextDisplayable appears when it is dismissed.
			// nextDisplayable must not be null in this branch.
			display.setCurrent(alert, nextDisplayable);
		}
	}

	/**
	 * Handle commandAction event that is invoked when user selects a displayable item.
	 */
	public void commandAction(Command command, Displayable displayable) {

		// Commands are matched by identity, so each must be the single instance its lazy getter
		// returns. Commands from any other Displayable are ignored.
		if (displayable == form) {
			if (command == exitCommand) {
				exitMIDlet();
			} else if (command == startApp) {
				avviaAudioguida();
			} else if (command == home) {
				// The showItem* call has to come before setImageItem and setTitle, because its
				// deleteAll clears the form. Calling it after them would leave the screen without
				// its picture and title.
				showItemHome();

				setImageItem("/valledex/home.jpg");
				setTitle("The Pisan-Romanesque art accessible to everyone");
				audioPlayer("stop");

			} else if (command == about) {
				showItemHome();

				setImageItem("/valledex/title.png");
				setTitle("iTinerAccess by Example Studio\nwww.studio.example\n\nCredits:\nJane Doe - translations\nJohn Roe - photografy\nMary Major - accessibility consulting\nRichard Miles - historical advice\n ");
				audioPlayer("stop");
			} 
			else if (command == stopDolianova) {
				setImageItem("/valledex/planimetria_Dolianova.png");
				setTitle("Dolianova, Saint Pantaleon");
				audioPlayer("stop");
			} else if (command == dolianovaHome) {
				showItemDolianova();
				setImageItem("/valledex/planimetria_Dolianova.png");
				setTitle("Dolianova, Saint Pantaleon");
			} else if (command == dolianovaStoria_p1) {
				setImageItem("/valledex/san_pantaleo_storia.jpg");
				setTitle("Dolianova, Saint Pantaleon: Church history (part 1)");
				audioPlayer("san_pantaleo_storia_p1.wav");
			} else if (command == dolianovaStoria_p2) {
				setImageItem("/valledex/san_pantaleo_storia.jpg");
				setTitle("Dolianova, Saint Pantaleon: Church history (part 2)");
				audioPlayer("san_pantaleo_storia_p2.wav");
			} else if (command == dolianovaEsterno) {
				setImageItem("/valledex/san_pantaleo_esterno.jpg");
				setTitle("Dolianova, Saint Pantaleon: exterior");
				audioPlayer("san_pantaleo_esterno.wav");
			} else if (command == dolianovaInterno) {
				setImageItem("/valledex/san_pantaleo_interno.jpg");
				setTitle("Dolianova, Saint Pantaleon: interior");
				audioPlayer("san_pantaleo_interno.wav");
			} else if (command == dolianovaCrocifisso) {
				setImageItem("/valledex/san_pantaleo_crocifisso.jpg");
				setTitle("Dolianova, Saint Pantaleon: wooden crucifix");
				audioPlayer("san_pantaleo_crocifisso.wav");
			}  else if (command == dolianovaRetablo) {
				setImageItem("/valledex/san_pantaleo_retablo.jpg");
				setTitle("Dolianova, Saint Pantaleon: retable");
				audioPlayer("san_pantaleo_retablo.wav");
			} else if (command == dolianovaAbside) {
				setImageItem("/valledex/san_pantaleo_affreschi.jpg");
				setTitle("Dolianova, Saint Pantaleon: abside");
				audioPlayer("san_pantaleo_abside.wav");
			} 
			else if (command == stopSerdiana) {
				setImageItem("/valledex/planimetria_Serdiana.png");
				setTitle("Serdiana, St. Mary's of Sibiola");
				audioPlayer("stop");
			} else if (command == serdianaHome) {
				showItemSerdiana();
				setImageItem("/valledex/planimetria_Serdiana.png");
				setTitle("Serdiana, St. Mary's of Sibiola");
			} else if (command == serdianaStoria) {
				setImageItem("/valledex/sibiola_storia.jpg");
				setTitle("Serdiana, St. Mary's of Sibiola: Church history");
				audioPlayer("sibiola_storia.wav");
			} else if (command == serdianaEsterno) {
				setImageItem("/valledex/sibiola_esterno.jpg");
				setTitle("Serdiana, St. Mary's of Sibiola: exterior");
				audioPlayer("sibiola_esterno.wav");
			} else if (command == serdianaInterno) {
				setImageItem("/valledex/sibiola_interno.jpg");
				setTitle("Serdiana, St. Mary's of Sibiola: interior");
				audioPlayer("sibiola_interno.wav");
			}
			else if (command == stopUta) {
				setImageItem("/valledex/planimetria_Uta.png");
				setTitle("Uta, St. Mary's of Monserrato");
				audioPlayer("stop");
			} else if (command == utaHome) {
				showItemUta();
				setImageItem("/valledex/planimetria_Uta.png");
				setTitle("Uta, St. Mary's of Monserrato");
			} else if (command == utaStoria) {
				setImageItem("/valledex/uta_storia.jpg");
				setTitle("Uta, St. Mary's of Monserrato: Church history");
				audioPlayer("uta_storia.wav");
			} else if (command == utaEsterno) {
				setImageItem("/valledex/uta_esterno.jpg");
				setTitle("Uta, St. Mary's of Monserrato: exterior");
				audioPlayer("uta_esterno.wav");
			} else if (command == utaInterno) {
				setImageItem("/valledex/uta_interno.jpg");
				setTitle("Uta, St. Mary's of Monserrato: interior");
				audioPlayer("uta_interno.wav");
			}
			else if (command == stopVillaSanPietro) {
				setImageItem("/valledex/planimetria_SanPietro.png");
				setTitle("St. Peter's in Villa San Pietro");
				audioPlayer("stop");
			} else if (command == villaSanPietroHome) {
				showItemVillaSanPietro();
				setImageItem("/valledex/planimetria_SanPietro.png");
				setTitle("St. Peter's in Villa San Pietro");
			} else if (command == villaSanPietroStoria) {
				setImageItem("/valledex/san_pietro_storia.jpg");
				setTitle("St. Peter's in Villa San Pietro: Church history");
				audioPlayer("san_pietro_storia.wav");
			} else if (command == villaSanPietroEsterno) {
				setImageItem("/valledex/san_pietro_esterno.jpg");
				setTitle("St. Peter's in Villa San Pietro: exterior");
				audioPlayer("san_pietro_esterno.wav");
			} else if (command == villaSanPietroInterno) {
				setImageItem("/valledex/san_pietro_interno.jpg");
				setTitle("St. Peter's in Villa San Pietro: interior");
				audioPlayer("san_pietro_interno.wav");
			}
		
		}
	}

	/**
	 * Every command the church and home screens can add is listed here, so the next menu starts
	 * from nothing. Removing a command that is null or not on the form has no effect, so this may
	 * run before the getters have created them. exitCommand is left out and stays on every screen.
	 */
	public void removeAllCommand() {
		form.removeCommand(dolianovaHome);
		form.removeCommand(serdianaHome);
		form.removeCommand(utaHome);
		form.removeCommand(villaSanPietroHome);
		form.removeCommand(stopDolianova);
		form.removeCommand(stopSerdiana);
		form.removeCommand(stopUta);
		form.removeCommand(stopVillaSanPietro);
		form.removeCommand(home);
		form.removeCommand(about);
		form.removeCommand(dolianovaAbside);
		form.removeCommand(dolianovaCrocifisso);
		form.removeCommand(dolianovaEsterno);
		form.removeCommand(dolianovaInterno);
		form.removeCommand(dolianovaRetablo);
		form.removeCommand(dolianovaStoria_p1);
		form.removeCommand(dolianovaStoria_p2);
		form.removeCommand(serdianaEsterno);
		form.removeCommand(serdianaInterno);
		form.removeCommand(serdianaStoria);
		form.removeCommand(utaEsterno);
		form.removeCommand(utaInterno);
		form.removeCommand(utaStoria);
		form.removeCommand(villaSanPietroEsterno);
		form.removeCommand(villaSanPietroInterno);
		form.removeCommand(villaSanPietroStoria);
		
	}

	/**
	 * Show item home.
	 */
	public void showItemHome() {
		form.deleteAll();
		removeAllCommand();
		form.addCommand(getExitCommand());
		// The listener is set again because avviaAudioguida replaces form, and a new Form has no
		// listener.
		form.setCommandListener(this);
		form.addCommand(getDolianovaHome());
		form.addCommand(getSerdianaHome());
		form.addCommand(getUtaHome());
		form.addCommand(getVillaSanPietroHome());
		// Adding exitCommand again on a later visit has no effect, since a Displayable ignores a
		// command it already holds.
		form.addCommand(getAbout());
	}

	/**
	 * Show item chiesa di san pantaleo.
	 */
	public void showItemDolianova() {
		form.deleteAll();
		removeAllCommand();
		form.addCommand(getStopDolianova());
		form.addCommand(getHomeCommand());
		form.addCommand(getDolianovaStoria_p1());
		form.addCommand(getDolianovaStoria_p2());
		form.addCommand(getDolianovaEsterno());
		form.addCommand(getDolianovaInterno());
		form.addCommand(getDolianovaRetablo());
		form.addCommand(getDolianovaAbside());
		form.addCommand(getDolianovaCrocifisso());
	}

	/**
	 * Show item chiesa di Santa Maria di Sibiola.
	 */
	public void showItemSerdiana() {
		form.deleteAll();
		removeAllCommand();
		form.addCommand(getStopSerdiana());
		form.addCommand(getHomeCommand());
		form.addCommand(getSerdianaStoria());
		form.addCommand(getSerdianaEsterno());
		form.addCommand(getSerdianaInterno());
	}

	/**
	 * Show item chiesa di Santa Maria di Monserrato.
	 */
	public void showItemUta() {
		form.deleteAll();
		removeAllCommand();
		form.addCommand(getStopUta());
		form.addCommand(getHomeCommand());
		form.addCommand(getUtaStoria());
		form.addCommand(getUtaEsterno());
		form.addCommand(getUtaInterno());
	}
	/**
	 * Show item chiesa di San Pietro.
	 */
	public void showItemVillaSanPietro() {
		form.deleteAll();
		removeAllCommand();
		form.addCommand(getStopVillaSanPietro());
		form.addCommand(getHomeCommand());
		form.addCommand(getSanPietroStoria());
		form.addCommand(getSanPietroEsterno());
		form.addCommand(getSanPietroInterno());
	}

	/**
	 * Returns an initiailzed instance of exitCommand component.
	 * @return the initialized component instance
	 */
	public Command getExitCommand() {
		if (exitCommand == null) {
			exitCommand = new Command("Exit", Command.EXIT, 0);
		}
		return exitCommand;
	}

	/**
	 * Returns an initiailzed instance of home component.
	 * @return the initialized component instance
	 */
	public Command getHomeCommand() {
		if (home == null) {
			home = new Command("Home", Command.ITEM, 0);
		}
		return home;
	}

	/**
	 * Returns an initialized instance of about component.
	 * @return the initialized component instance
	 */
	public Command getAbout() {
		if (about == null) {
			about = new Command("About", Command.ITEM, 0);
		}
		return about;
	}

	/**
	 * Returns an initialized instance of form component.
	 * @return the initialized component instance
	 */
	public Form getForm() {
		if (form == null) {
			form = new Form("The Pisan-Romanesque art accessible to everyone");
			startApp = new Command("Start", Command.OK, 1);
			form.addCommand(startApp);
			form.addCommand(getExitCommand());
			form.setCommandListener(this);
		}
		return form;
	}

	/**
	 * Returns an initialized instance of imageItem01 component.
	 * @return the initialized component instance
	 */
	public ImageItem getImageItem01() {
		if (imageItem01 == null) {
			imageItem01 = new ImageItem("", getImage1(),
					Item.LAYOUT_VCENTER | Item.LAYOUT_SHRINK | Item.LAYOUT_VSHRINK,
					"<Missing Image>", Item.BUTTON);
		}
		return imageItem01;
	}

	/**
	 * Returns an initialized instance of labelTitle component.
	 * @return the initialized component instance
	 */
	public StringItem getLabelTitle() {
		if (labelTitle == null) {
			labelTitle = new StringItem(
					"The Pisan-Romanesque art accessible to everyone", "");
		}
		return labelTitle;
	}

	/**
	 * Returns an initialized instance of image1 component.
	 * @return the initialized component instance
	 */
	public Image getImage1() {
		if (image1 == null) {
			// If the file cannot be read, image1 stays null and the item shows its alt text
			// instead.
			try {
				image1 = Image.createImage("/valledex/home.jpg");
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
		return image1;
	}

	/**
	 * Returns an initialized instance of dolianovaHome component.
	 * @return the initialized component instance
	 */
	public Command getDolianovaHome() {
		if (dolianovaHome == null) {
			dolianovaHome = new Command("Saint Pantaleon in Dolianova",
					Command.ITEM, 0);
		}
		return dolianovaHome;
	}

	/**
	 * Returns an initialized instance of stopDolianova component.
	 * @return the initialized component instance
	 */
	public Command getStopDolianova() {
		if (stopDolianova == null) {
			stopDolianova = new Command("Stop", Command.ITEM, 0);
		}
		return stopDolianova;
	}

	/**
	 * Returns an initialized instance of dolianovaInterno component.
	 * @return the initialized component instance
	 */
	public Command getDolianovaInterno() {
		if (dolianovaInterno == null) {
			dolianovaInterno = new Command("Dolianova: Interior", Command.ITEM,
					0);
		}
		return dolianovaInterno;
	}

	/**
	 * Returns an initialized instance of dolianovaStoria_p1 component.
	 * @return the initialized component instance
	 */
	public Command getDolianovaStoria_p1() {
		if (dolianovaStoria_p1 == null) {
			dolianovaStoria_p1 = new Command("Dolianova: Church history part 1", Command.ITEM,
					0);
		}
		return dolianovaStoria_p1;
	}
	
	/**
	 * Returns an initialized instance of dolianovaStoria_p2 component.
	 * @return the initialized component instance
	 */
	public Command getDolianovaStoria_p2() {
		if (dolianovaStoria_p2 == null) {
			dolianovaStoria_p2 = new Command("Dolianova: Church history part 2", Command.ITEM,
					0);
		}
		return dolianovaStoria_p2;
	}

	/**
	 * Returns an initialized instance of dolianovaEsterno component.
	 * @return the initialized component instance
	 */
	public Command getDolianovaEsterno() {
		if (dolianovaEsterno == null) {
			dolianovaEsterno = new Command("Dolianova: Exterior", Command.ITEM,
					0);
		}
		return dolianovaEsterno;
	}

	/**
	 * Returns an initialized instance of dolianovaCrocifisso component.
	 * @return the initialized component instance
	 */
	public Command getDolianovaCrocifisso() {
		if (dolianovaCrocifisso == null) {
			dolianovaCrocifisso = new Command("Dolianova: Wooden crucifix",
					Command.ITEM, 0);
		}
		return dolianovaCrocifisso;
	}

	/**
	 * Returns an initialized instance of dolianovaRetablo component.
	 * @return the initialized component instance
	 */
	public Command getDolianovaRetablo() {
		if (dolianovaRetablo == null) {
			dolianovaRetablo = new Command("Dolianova: Retable", Command.ITEM,
					0);
		}
		return dolianovaRetablo;
	}

	/**
	 * Returns an initialized instance of dolianovaAbside component.
	 * @return the initialized component instance
	 */
	public Command getDolianovaAbside() {
		if (dolianovaAbside == null) {
			dolianovaAbside = new Command("Dolianova: Abside", Command.ITEM, 0);
		}
		return dolianovaAbside;
	}

	/**
	 * Returns an initialized instance of serdianaHome component.
	 * @return the initialized component instance
	 */
	public Command getSerdianaHome() {
		if (serdianaHome == null) {
			serdianaHome = new Command("St. Mary's of Sibiola in Serdiana",
					Command.ITEM, 0);
		}
		return serdianaHome;
	}

	/**
	 * Returns an initialized instance of stopSerdiana component.
	 * @return the initialized component instance
	 */
	public Command getStopSerdiana() {
		if (stopSerdiana == null) {
			stopSerdiana = new Command("Stop", Command.ITEM, 0);
		}
		return stopSerdiana;
	}

	/**
	 * Returns an initialized instance of serdianaStoria component.
	 * @return the initialized component instance
	 */
	public Command getSerdianaStoria() {
		if (serdianaStoria == null) {
			serdianaStoria = new Command("Serdiana: Church history", Command.ITEM, 0);
		}
		return serdianaStoria;
	}

	/**
	 * Returns an initialized instance of serdianaEsterno component.
	 * @return the initialized component instance
	 */
	public Command getSerdianaEsterno() {
		if (serdianaEsterno == null) {
			serdianaEsterno = new Command("Serdiana: Exterior", Command.ITEM, 0);
		}
		return serdianaEsterno;
	}

	/**
	 * Returns an initialized instance of serdianaInterno component.
	 * @return the initialized component instance
	 */
	public Command getSerdianaInterno() {
		if (serdianaInterno == null) {
			serdianaInterno = new Command("Serdiana: Interior", Command.ITEM, 0);
		}
		return serdianaInterno;
	}

	/**
	 * Returns an initialized instance of utaHome component.
	 * @return the initialized component instance
	 */
	public Command getUtaHome() {
		if (utaHome == null) {
			utaHome = new Command("St. Mary's of Monserrato in Uta",
					Command.ITEM, 0);
		}
		return utaHome;
	}

	/**
	 * Returns an initialized instance of stopUta component.
	 * @return the initialized component instance
	 */
	public Command getStopUta() {
		if (stopUta == null) {
			stopUta = new Command("Stop", Command.ITEM, 0);
		}
		return stopUta;
	}

	/**
	 * Returns an initialized instance of utaStoria component.
	 * @return the initialized component instance
	 */
	public Command getUtaStoria() {
		if (utaStoria == null) {
			utaStoria = new Command("Uta: Church history", Command.ITEM, 0);
		}
		return utaStoria;
	}

	/**
	 * Returns an initialized instance of utaEsterno component.
	 * @return the initialized component instance
	 */
	public Command getUtaEsterno() {
		if (utaEsterno == null) {
			utaEsterno = new Command("Uta: Exterior", Command.ITEM, 0);
		}
		return utaEsterno;
	}

	/**
	 * Returns an initialized instance of utaInterno component.
	 * @return the initialized component instance
	 */
	public Command getUtaInterno() {
		if (utaInterno == null) {
			utaInterno = new Command("Uta: Interior", Command.ITEM, 0);
		}
		return utaInterno;
	}

	/**
	 * Returns an initialized instance of villaSanPietroHome component.
	 * @return the initialized component instance
	 */
	public Command getVillaSanPietroHome() {
		if (villaSanPietroHome == null) {
			villaSanPietroHome = new Command("St. Peter's in Villa San Pietro",
					Command.ITEM, 0);
		}
		return villaSanPietroHome;
	}

	/**
	 * Returns an initialized instance of stopVillaSanPietro component.
	 * @return the initialized component instance
	 */
	public Command getStopVillaSanPietro() {
		if (stopVillaSanPietro == null) {
			stopVillaSanPietro = new Command("Stop", Command.ITEM, 0);
		}
		return stopVillaSanPietro;
	}

	/**
	 * Returns an initialized instance of villaSanPietroStoria component.
	 * @return the initialized component instance
	 */
	public Command getSanPietroStoria() {
		if (villaSanPietroStoria == null) {
			villaSanPietroStoria = new Command("Villa San Pietro: Church history",
					Command.ITEM, 0);
		}
		return villaSanPietroStoria;
	}

	/**
	 * Returns an initialized instance of villaSanPietroEsterno component.
	 * @return the initialized component instance
	 */
	public Command getSanPietroEsterno() {
		if (villaSanPietroEsterno == null) {
			villaSanPietroEsterno = new Command("Villa San Pietro: Exterior",
					Command.ITEM, 0);
		}
		return villaSanPietroEsterno;
	}

	/**
	 * Returns an initialized instance of villaSanPietroInterno component.
	 * @return the initialized component instance
	 */
	public Command getSanPietroInterno() {
		if (villaSanPietroInterno == null) {
			villaSanPietroInterno = new Command("Villa San Pietro: Interior",
					Command.ITEM, 0);
		}
		return villaSanPietroInterno;
	}
	/**
	 * Returns an initialized instance of ticker component.
	 * @return the initialized component instance
	 */
	public Ticker getTicker() {
		if (ticker == null) {
			ticker = new Ticker("");
		}
		return ticker;
	}

	/**
	 * Returns an initiailzed instance of screenCommand component.
	 * @return the initialized component instance
	 */
	public Command getScreenCommand() {
		if (screenCommand == null) {
			screenCommand = new Command("Screen", Command.SCREEN, 0);
		}
		return screenCommand;
	}

	/**
	 * Returns an initialized instance of image component.
	 * @return the initialized component instance
	 */
	public Image getImage() {
		if (image == null) {
			image = Image.createImage(1, 1);
		}
		return image;
	}

	/**
	 * Returns an initiailzed instance of stopCommand component.
	 * @return the initialized component instance
	 */
	public Command getStopCommand() {
		if (stopCommand == null) {
			stopCommand = new Command("Stop", Command.ITEM, 0);
		}
		return stopCommand;
	}

	/**
	 * Returns an initiailzed instance of stop component.
	 * @return the initialized component instance
	 */
	public Command getStop() {
		if (stop == null) {
			stop = new Command("Stop", Command.ITEM, 0);
		}
		return stop;
	}

	/**
	 * Returns the display instance.
	 */
	public Display getDisplay() {

		// Display.getDisplay returns the same Display for this MIDlet on every call.
		return Display.getDisplay(this)
		;
	}

	/**
	 * Exits MIDlet.
	 */
	public void exitMIDlet() {
		// MediaException is ignored so exit always goes ahead. destroyApp calls stopPlayer again,
		// which does nothing then because p is already null.
		try {
			stopPlayer();
		} catch (MediaException mex) {
		}
		// A null Displayable asks the platform to move this MIDlet to the background before it is
		// destroyed.
		switchDisplayable(null, null);
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Called when MIDlet is started. Checks whether the MIDlet have been
	 * previously started, and will notify the MIDlet that it has to be resumed,
	 * or initiate start-up.
	 */
	public void startApp() {
		// midletPaused tells a resume apart from the first start, so the form and player are built
		// only once. resumeMIDlet does nothing, so after a pause the same screen and player are
		// still in place.
		if (midletPaused) {
			resumeMIDlet();
		} else {
			initialize();
			startMIDlet();
		}
		midletPaused = false;
	}

	/**
	 * Called when MIDlet is paused.
	 */
	public void pauseApp() {
		// Only records the pause. The player is not touched here.
		midletPaused = true;
	}

	/**
	 * Called to signal the MIDlet to terminate.
	 * @param unconditional if true, then the MIDlet has to be unconditionally
	 * terminated and all resources has to be released.
	 */
	public void destroyApp(boolean unconditional) {
		try {
			stopPlayer();
		} catch (MediaException mex) {
		}
	}

	/**
	 * Plays one sound clip at a time: any clip still playing is always released first, and the
	 * literal "stop" means release without starting a new one. A name without a leading slash
	 * resolves against this class's package, so "uta_storia.wav" loads
	 * "/valledex/uta_storia.wav". filename must not be null, and only IOException and
	 * MediaException are caught here.
	 */
	public void audioPlayer(String filename) {
		try {
			stopPlayer();
			if (!filename.equals("stop")) {
				InputStream is = this.getClass().getResourceAsStream(filename);
				p = Manager.createPlayer(is, "audio/x-wav");
				p.start();// Start playing
				is.close();
				is = null;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Removes the old title item from the form, then appends a fresh one.
	 * labelTitle and form must already exist, which avviaAudioguida sets up.
	 */
	public void setTitle(String title) {
		for (int i = form.size() - 1; i >= 0; i--)
			if (form.get(i) == labelTitle)
				form.delete(i);
		labelTitle = new StringItem(title, "");
		form.append(labelTitle);
	}

	/**
	 * Removes the previous image item from the form, then appends a new one. The image field
	 * is shared, so if loading fails the last picture that loaded is shown again. If nothing has
	 * ever loaded, the item has no image and falls back to the alt text "image". imageItem01 and
	 * form must already exist, which avviaAudioguida sets up.
	 */
	public void setImageItem(String imageFileName) {
		for (int i = form.size() - 1; i >= 0; i--)
			if (form.get(i) == imageItem01)
				form.delete(i);
		try {
			image = Image.createImage(imageFileName);
		} catch (Exception exc) {
			// keep the previous image if the new one cannot be loaded
		}
		imageItem01 = new ImageItem("", image, Item.LAYOUT_SHRINK,
				"image");
		form.append(imageItem01);
	}

	/**
	 * Releases the current player by walking it down the state chain, and each check rereads the
	 * state after the step before it. A STARTED player is stopped (now PREFETCHED), deallocated
	 * (now REALIZED) and then closed, so one call frees it fully. If any step throws
	 * MediaException, p keeps its reference because the throw skips the reset below.
	 */
	public void stopPlayer() throws MediaException {
		if (p != null) {
			if (p.getState() == Player.STARTED)
				p.stop();
			if (p.getState() == Player.PREFETCHED)
				p.deallocate();
			if (p.getState() == Player.REALIZED
					|| p.getState() == Player.UNREALIZED)
				p.close();
		}
		p = null;
	}

	public void avviaAudioguida() {
		// The items given to the constructor are cleared again straight away by deleteAll inside
		// showItemHome, which is why the image and title are appended again below. showItemHome
		// must run before those appends, or it would wipe them.
		form = new Form("iTinerAccess", new Item[] { getImageItem01(),
				getLabelTitle() });
		showItemHome();
		Display.getDisplay(this).setCurrent(form);
		labelTitle
				.setLabel("The Pisan-Romanesque art accessible to everyone");
		imageItem01.setImage(null);
		imageItem01.setAltText("");
		try {
			image = Image.createImage("/valledex/home.jpg");
		} catch (Exception exc) {
			// keep the previous image if the home image cannot be loaded
		}
		imageItem01 = new ImageItem("", image, Item.LAYOUT_SHRINK,
				"image");
		form.append(imageItem01);
		form.append(labelTitle);
		// Silences any clip left over from before a restart of the guide. A failure here is
		// ignored.
		try {
			stopPlayer();
		} catch (MediaException mex) {
		}
	}

}
