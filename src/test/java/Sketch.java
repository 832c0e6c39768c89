import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import processing.core.PApplet;
import processing.core.PImage;

/**
 * Starts Project_java_1 the way Processing does, in a window with the repo root as its sketch
 * folder, and holds its animation thread before every draw() so that a test runs frames one by
 * one and reads the sketch's state between them. Input is given the way the sketch reads it.
 */
public class Sketch
{
  final Project_java_1 s = new Project_java_1();
  private final Semaphore allowed = new Semaphore(0);
  private final Semaphore done = new Semaphore(0);
  private volatile Runnable after_draw;
  private volatile boolean free_running;

  Sketch()
  {
    s.registerMethod("pre", this);
    s.registerMethod("draw", this);
    s.registerMethod("post", this);
    PApplet.runSketch(new String[] { "Project_java_1" }, s);
    // frames run as fast as they are drawn: the game counts frames, not seconds
    after_draw = () -> s.frameRate(1000);
    frames(1);
  }

  public void pre()
  {
    if (!free_running) allowed.acquireUninterruptibly();
  }
  public void draw()
  {
    Runnable task = after_draw;
    after_draw = null;
    if (task != null) task.run();
  }
  public void post()
  {
    done.release();
  }

  /** Runs n frames of draw(). */
  void frames(int n)
  {
    for (int i = 0; i < n; i++)
    {
      allowed.release();
      try
      {
        assertTrue(done.tryAcquire(20, TimeUnit.SECONDS), "the sketch stopped drawing");
      }
      catch (InterruptedException e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  /** Lets the sketch draw on its own again, so that the JVM can shut it down. */
  void close()
  {
    free_running = true;
    allowed.release();
  }

  /** Puts the mouse over (x, y), where the sketch samples it at the end of the next frame. */
  void hover(int x, int y)
  {
    s.mouseX = x;
    s.mouseY = y;
    s.mouse_x = x;
    s.mouse_y = y;
  }
  void hover(Project_java_1.Button b)
  {
    hover(b.get_position_x() + b.get_size_x() / 2, b.get_position_y() + b.get_size_y() / 2);
  }
  /** One click at the centre of a button, seen in the next frame. */
  void click(Project_java_1.Button b)
  {
    hover(b);
    s.mouse_click = true;
    frames(1);
  }
  /** The colour drawn at the centre of a button in the next frame. */
  int pixel(Project_java_1.Button b)
  {
    return pixel(b.get_position_x() + b.get_size_x() / 2, b.get_position_y() + b.get_size_y() / 2);
  }
  /** A key held for one frame. */
  void key(char k)
  {
    s.key = k;
    s.keyPressed();
    frames(1);
    s.keyReleased();
  }

  /** The pixels drawn in the next frame inside the box, as 0xRRGGBB. */
  int[] capture(int x, int y, int w, int h)
  {
    int[][] result = new int[1][];
    after_draw = () -> {
      PImage shot = s.get(x, y, w, h);
      shot.loadPixels();
      result[0] = shot.pixels.clone();
    };
    frames(1);
    for (int i = 0; i < result[0].length; i++) result[0][i] &= 0xFFFFFF;
    return result[0];
  }
  int pixel(int x, int y)
  {
    return capture(x, y, 1, 1)[0];
  }
  /** The width of the mouse cursor that the window shows after the next frame. */
  int cursor_width()
  {
    frames(1);
    try
    {
      Thread.sleep(300);
    }
    catch (InterruptedException e)
    {
      throw new RuntimeException(e);
    }
    return ((com.jogamp.newt.Window) s.getSurface().getNative()).getPointerIcon().getSize().getWidth();
  }
  /** The attack sound of a unit or turret, a private field that only the sketch reads. */
  static ddf.minim.AudioPlayer attack_sound(Object unit_or_turret)
  {
    try
    {
      java.lang.reflect.Field field = unit_or_turret.getClass().getDeclaredField("sound_attack");
      field.setAccessible(true);
      return (ddf.minim.AudioPlayer) field.get(unit_or_turret);
    }
    catch (ReflectiveOperationException e)
    {
      throw new RuntimeException(e);
    }
  }
  /** How many sounds Minim holds open: each one loaded counts until it is closed. */
  int open_sounds()
  {
    try
    {
      java.lang.reflect.Field field = ddf.minim.Minim.class.getDeclaredField("sources");
      field.setAccessible(true);
      return ((java.util.List<?>) field.get(s.minim)).size();
    }
    catch (ReflectiveOperationException e)
    {
      throw new RuntimeException(e);
    }
  }
  /** The colour of a placeholder image of data/, which is one flat colour. */
  int colour_of(String file)
  {
    return s.loadImage(file).get(0, 0) & 0xFFFFFF;
  }

  /** Back to the menu with everything reloaded, as the space key does. */
  void reload()
  {
    s.status = 0;
    s.initialisation_done = false;
    frames(1);
  }
  /** A new match: the Play button from the menu. */
  void play()
  {
    reload();
    click(s.button_play);
  }
}
