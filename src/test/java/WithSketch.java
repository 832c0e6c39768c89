import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** A test class with one sketch window, in a JVM of its own, started before its tests. */
abstract class WithSketch
{
  static Sketch h;
  Project_java_1.Main main;
  Project_java_1.Player player, computer;

  @BeforeAll
  static void start()
  {
    h = new Sketch();
  }
  @AfterAll
  static void stop()
  {
    h.close();
  }

  /** A new match from the menu, with everything reloaded. */
  void new_match()
  {
    h.play();
    main = h.s.main;
    player = main.get_player(0);
    computer = main.get_player(1);
  }
}
