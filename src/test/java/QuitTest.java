import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The quit key 'a' ends the process through exit(), so this test starts the program in a java of
 * its own and drives it from outside with xdotool, as a player would: Play, then a held 'a'.
 */
class QuitTest
{
  private volatile boolean in_game;

  private static void xdotool(String... arguments) throws Exception
  {
    String[] command = new String[arguments.length + 1];
    command[0] = "xdotool";
    System.arraycopy(arguments, 0, command, 1, arguments.length);
    new ProcessBuilder(command).inheritIO().start().waitFor(30, TimeUnit.SECONDS);
  }

  @Test
  void key_a_in_a_match_quits_the_program() throws Exception
  {
    Process game = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "Project_java_1").redirectErrorStream(true).start();
    try
    {
      Thread reader = new Thread(() -> {
        try (BufferedReader output = new BufferedReader(new InputStreamReader(game.getInputStream())))
        {
          for (String line = output.readLine(); line != null; line = output.readLine())
          {
            if (line.startsWith("frame: ")) in_game = true;
          }
        }
        catch (java.io.IOException e)
        {
          // the program has ended
        }
      });
      reader.setDaemon(true);
      reader.start();

      xdotool("search", "--sync", "--onlyvisible", "--name", "Project_java_1", "windowmove", "0", "0");
      // the Play button's centre in the 1280 x 720 window
      for (int i = 0; i < 30 && !in_game; i++)
      {
        xdotool("mousemove", "640", "416", "sleep", "0.3", "click", "1", "sleep", "1");
      }
      assertTrue(in_game, "a match started");
      assertTrue(game.isAlive());

      xdotool("keydown", "a", "sleep", "0.5", "keyup", "a");
      assertTrue(game.waitFor(30, TimeUnit.SECONDS), "the program ended");
      assertEquals(0, game.exitValue());
    }
    finally
    {
      game.destroyForcibly();
    }
  }
}
