/*
 * Walks through the screens as a player would, checking the status value, sample pixels against
 * image colours, the cursor width and which music plays. The status values seen are 0 for the
 * menu, 1 for a match, 2 for the end screen and 3 for How to play. Replay goes back to the menu,
 * and a later frame may replace the match object itself.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ddf.minim.AudioPlayer;

/** The menu, How to play, a match, its end and replay, the keys p and space, and the music. */
class ScreensTest extends WithSketch
{
  @Test
  void start_shows_the_menu_with_its_music_and_cursors()
  {
    h.reload();
    assertEquals(0, h.s.status);
    assertEquals(h.colour_of("Background/test_background_menu.png"), h.pixel(20, 20));
    assertEquals(h.colour_of("Interface/Logo.png"), h.pixel(640, 250));
    assertEquals(h.colour_of("Interface/button_play.png"), h.pixel(h.s.button_play));
    assertEquals(h.colour_of("Interface/how2play.png"), h.pixel(h.s.button_how2play));
    assertTrue(h.s.menu_music.isPlaying());

    h.hover(20, 20);
    // Away from buttons the drawn cursor has cursor_image's width; over a button it changes to the
    // hand cursor.
    assertEquals(h.s.cursor_image.width, h.cursor_width());
    h.hover(h.s.button_play);
    assertNotEquals(h.s.cursor_image.width, h.cursor_width(), "the hand cursor over a button");
  }

  @Test
  void how_to_play_turns_six_pages_and_closes()
  {
    h.reload();
    h.click(h.s.button_how2play);
    assertEquals(3, h.s.status);
    String[] pages = { "turrets", "units", "remove_turret", "add_turret", "add_period", "base_info" };
    int arrow = h.colour_of("Interface/next.png");
    for (int i = 0; i < pages.length; i++)
    {
      int page = h.colour_of("Background/how2play_" + pages[i] + ".png");
      assertEquals(page, h.pixel(640, 100), "page " + (i + 1));
      // On page 1 the previous arrow is absent and on page 6 the next arrow, so those pixels show
      // the page itself.
      assertEquals(i > 0 ? arrow : page, h.pixel(h.s.button_previous_how2play), "previous arrow on page " + (i + 1));
      assertEquals(i < 5 ? arrow : page, h.pixel(h.s.button_next_how2play), "next arrow on page " + (i + 1));
      h.click(h.s.button_next_how2play);
    }
    assertEquals(h.colour_of("Background/how2play_base_info.png"), h.pixel(640, 100));
    // Next on the last page stayed there, so one step back shows page 5.
    h.click(h.s.button_previous_how2play);
    assertEquals(h.colour_of("Background/how2play_add_period.png"), h.pixel(640, 100));

    h.click(h.s.button_close);
    assertEquals(0, h.s.status);
  }

  @Test
  void play_starts_a_match_with_its_screen_and_music()
  {
    h.play();
    assertEquals(1, h.s.status);
    assertEquals(h.colour_of("Background/background_1_1.png"), h.pixel(640, 250));
    assertEquals(h.colour_of("Background/background_1_2.png"), h.pixel(640, 650));
    assertEquals(h.colour_of("Base/base_1_1.png"), h.pixel(90, 400));
    assertEquals(h.colour_of("Base/base_1_2.png"), h.pixel(1170, 400));
    // Pure red at these points marks the two health bars.
    assertEquals(0xFF0000, h.pixel(60, 354), "player's health bar");
    assertEquals(0xFF0000, h.pixel(1220, 354), "computer's health bar");
    assertEquals(h.colour_of("Unit/Buttons/Age1/button_unit_1.png"), h.pixel(h.s.button_unit_1));
    assertEquals(h.colour_of("Turret/Buttons/Age1/button_turret_3.png"), h.pixel(h.s.button_turret_3));
    assertEquals(h.colour_of("Turret/Buttons/button_remove_turret.png"), h.pixel(h.s.button_remove_turret));
    assertEquals(h.colour_of("Interface/button_evolve.png"), h.pixel(h.s.button_add_period));
    assertTrue(h.s.main_music.isPlaying());
  }

  @Test
  void a_fallen_base_ends_the_match_and_replay_resets_it()
  {
    new_match();
    // The power is charged and both sides get units first, so replay's reset can be checked for
    // each.
    for (int i = 0; i < player.get_power_charge(); i++) main.update();
    h.click(h.s.button_unit_1);
    h.click(h.s.button_unit_1);
    h.s.create_unit(h.s.main, 1);
    h.s.create_unit(h.s.main, 2);
    computer.take_damage(computer.get_health_point());
    h.frames(2);
    assertEquals(2, h.s.status);
    assertEquals(0, player.get_nb_unit());
    assertEquals(0, computer.get_nb_unit());
    assertEquals(h.colour_of("Interface/logo_you_win.png"), h.pixel(700, 200));
    assertEquals(h.colour_of("Interface/button_replay.png"), h.pixel(h.s.button_restart));
    assertTrue(h.s.endgame_music1.isPlaying());

    h.click(h.s.button_restart);
    assertEquals(0, h.s.status);
    // Replay restores 1000 health, 1000 money and period 1 for the player and 1000 health for the
    // computer.
    assertEquals(1000, player.get_health_point());
    assertEquals(1000, player.get_money());
    assertEquals(1, player.get_period());
    assertEquals(1000, computer.get_health_point());
    main.update();
    player.power();
    // The power is not ready right after the reset.
    assertEquals(0, player.get_nb_projectile(), "the power charges anew");
    for (int i = 0; i < 4; i++) h.s.create_turret(main, 1);
    assertEquals(4, computer.get_nb_turret(), "the computer's four slots");
    h.frames(1);
    assertTrue(h.s.menu_music.isPlaying());

    h.click(h.s.button_play);
    player.take_damage(player.get_health_point());
    h.frames(3);
    assertEquals(h.colour_of("Interface/logo_you_loose.png"), h.pixel(700, 200));
    assertTrue(h.s.endgame_music2.isPlaying());
  }

  @Test
  void key_p_moves_both_sides_one_period_and_space_reloads_at_the_next_menu()
  {
    new_match();
    // Held across three frames, key p still moves each side by one period only.
    h.s.key = 'p';
    h.s.keyPressed();
    h.frames(3);
    h.s.keyReleased();
    assertEquals(2, main.get_player(0).get_period());
    assertEquals(2, main.get_player(1).get_period());
    assertEquals(h.colour_of("Base/base_2_1.png"), h.pixel(90, 400));

    // Space during a match leaves status 1; after the match ends and replay is clicked, the next
    // frame brings a new main object.
    h.key(' ');
    assertEquals(1, h.s.status);
    main.get_player(1).take_damage(main.get_player(1).get_health_point());
    h.frames(3);
    h.click(h.s.button_restart);
    h.frames(1);
    assertNotSame(main, h.s.main);
  }

  @Test
  void menu_and_game_music_loop_at_their_end()
  {
    h.reload();
    assertLoops(h.s.menu_music);
    h.click(h.s.button_play);
    assertLoops(h.s.main_music);
  }

  private void assertLoops(AudioPlayer music)
  {
    int last = 0;
    // Bounded by three track lengths plus 5 seconds of wall time, so music that never loops lets
    // the test fail instead of hang. A position below the previous reading means the track wrapped
    // round.
    long end = System.currentTimeMillis() + 3 * music.length() + 5000;
    while (music.position() >= last && System.currentTimeMillis() < end)
    {
      last = music.position();
      h.frames(1);
    }
    assertTrue(music.position() < last, "rewound after " + last + " of " + music.length() + " ms");
    // Five frames later it must still play, so the wrap was a loop and not a stop.
    h.frames(5);
    assertTrue(music.isPlaying());
  }
}
