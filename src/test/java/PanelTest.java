/*
 * Clicks and hovers the match buttons, then reads the player's lists, money, experience and
 * period, or pixels drawn at chosen points. A new match gives the player 1000 money, one turret
 * slot, period 1 and a period cost of 2000, and the arithmetic below starts from these. Each pixel
 * check compares one drawn pixel with a colour taken from an image file, so a changed asset
 * changes the expected value too.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** What the player's buttons do in a match. */
class PanelTest extends WithSketch
{
  @Test
  void unit_buttons_train_the_period_units_for_their_cost()
  {
    new_match();
    h.click(h.s.button_unit_1);
    h.click(h.s.button_unit_3);
    assertEquals(2, player.get_nb_unit());
    assertEquals(h.s.unit_1.get_name(), player.get_unit(0).get_name());
    assertEquals(h.s.unit_3.get_name(), player.get_unit(1).get_name());
    // Both trainings are paid from the starting 1000.
    assertEquals(1000 - h.s.unit_1.get_cost() - h.s.unit_3.get_cost(), player.get_money());

    // One short of unit_2's cost: the click trains nothing and takes nothing.
    player.set_money(h.s.unit_2.get_cost() - 1);
    h.click(h.s.button_unit_2);
    assertEquals(2, player.get_nb_unit());
    assertEquals(h.s.unit_2.get_cost() - 1, player.get_money());
  }

  @Test
  void turret_buttons_build_in_a_free_slot_only_when_paid()
  {
    new_match();
    player.set_money(100);
    h.click(h.s.button_turret_1);
    assertEquals(0, player.get_nb_turret(), "no turret when money is short");
    assertEquals(100, player.get_money());

    player.set_money(1000);
    h.click(h.s.button_turret_1);
    assertEquals(1, player.get_nb_turret());
    assertEquals(h.s.turret_1.get_name(), player.get_turret(0).get_name());
    // The player's first slot is at x 0.
    assertEquals(0, player.get_turret(0).get_position_x());
    assertEquals(1000 - h.s.turret_1.get_cost(), player.get_money());

    // The single slot is taken, so turret_2 is refused and no money is taken.
    h.click(h.s.button_turret_2);
    assertEquals(1, player.get_nb_turret(), "no free slot");
    assertEquals(1000 - h.s.turret_1.get_cost(), player.get_money());
  }

  @Test
  void remove_mode_shows_its_overlay_and_removes_the_clicked_slot()
  {
    new_match();
    h.click(h.s.button_turret_1);
    int base = h.colour_of("Base/base_1_1.png");
    h.click(h.s.button_remove_turret);
    assertTrue(h.s.remove_turret_mode);
    // The pixel at 90, 400 lies on the player's base; in remove mode it must differ from the base
    // image, and after leaving the mode match it again.
    assertNotEquals(base, h.pixel(90, 400), "red overlay on the base");

    // Slot 2 is empty, so its remove button does nothing; slot 1 holds the turret.
    h.click(h.s.button_remove_turret_2);
    assertEquals(1, player.get_nb_turret(), "slot 2 is empty");
    h.click(h.s.button_remove_turret_1);
    assertEquals(0, player.get_nb_turret());

    h.click(h.s.button_remove_turret);
    assertFalse(h.s.remove_turret_mode);
    assertEquals(base, h.pixel(90, 400));
  }

  @Test
  void add_slot_buys_up_to_four_slots_at_four_times_the_last_cost()
  {
    new_match();
    // Slots cost 1000, 4000 and 16000, each four times the last: the first takes the whole
    // starting 1000, 3999 then falls short, and 20000 pays for the next two. With four slots the
    // last click leaves 64000 alone.
    h.click(h.s.button_turret_add_max);
    assertEquals(0, player.get_money());
    player.set_money(3999);
    h.click(h.s.button_turret_add_max);
    assertEquals(3999, player.get_money(), "the second slot costs 4000");
    player.set_money(4000 + 16000);
    h.click(h.s.button_turret_add_max);
    h.click(h.s.button_turret_add_max);
    assertEquals(0, player.get_money());
    player.set_money(64000);
    h.click(h.s.button_turret_add_max);
    assertEquals(64000, player.get_money(), "no fifth slot to pay for");

    player.set_money(100000);
    // Five builds fill only the four slots.
    for (int i = 0; i < 5; i++) h.click(h.s.button_turret_1);
    assertEquals(4, player.get_nb_turret());
  }

  @Test
  void evolve_spends_exp_and_offers_the_next_period()
  {
    new_match();
    // The period cost is 2000, so 1999 is refused; 2500 evolves, leaves 500, and the next cost
    // doubles to 4000.
    player.set_exp(1999);
    h.click(h.s.button_add_period);
    assertEquals(1, player.get_period());

    player.set_exp(2500);
    h.click(h.s.button_add_period);
    assertEquals(2, player.get_period());
    assertEquals(500, player.get_exp());
    assertEquals(4000, player.get_period_cost());
    assertEquals(4000, player.get_health_point());
    // After evolving, the base, background and button images switch to their period 2 files, and
    // the buttons build period 2 templates.
    assertEquals(h.colour_of("Base/base_2_1.png"), h.pixel(90, 400));
    assertEquals(h.colour_of("Background/background_2_1.png"), h.pixel(640, 250));
    assertEquals(h.colour_of("Unit/Buttons/Age2/button_unit_11.png"), h.pixel(h.s.button_unit_1));
    assertEquals(h.colour_of("Turret/Buttons/Age2/button_turret_11.png"), h.pixel(h.s.button_turret_1));

    h.click(h.s.button_unit_1);
    h.click(h.s.button_turret_1);
    assertEquals(h.s.unit_11.get_name(), player.get_unit(0).get_name());
    assertEquals(h.s.turret_11.get_name(), player.get_turret(0).get_name());
  }

  @Test
  void power_charges_over_800_frames_then_drops_the_period_projectiles()
  {
    new_match();
    Project_java_1.Button power = h.s.button_power;
    // Samples 5 px inside the button's right end, which the charge overlay covers until the power
    // is full.
    int right_end_x = power.get_position_x() + power.get_size_x() - 5;
    int y = power.get_position_y() + power.get_size_y() / 2;
    int button = h.colour_of("Power/button_power_1.png");
    h.click(power);
    assertEquals(0, player.get_nb_projectile(), "not charged yet");
    assertNotEquals(button, h.pixel(right_end_x, y), "the overlay covers the button");

    // get_power_charge gives the number of updates needed; after them the overlay is gone.
    for (int i = 0; i < player.get_power_charge(); i++) h.s.main.update();
    assertEquals(button, h.pixel(right_end_x, y), "the overlay is gone");
    h.click(power);
    // One use drops 15 projectiles; the next click adds none, so the first projectile is still the
    // same object.
    assertEquals(15, player.get_nb_projectile());
    Project_java_1.Projectile first = player.get_projectile(0);
    h.click(power);
    assertSame(first, player.get_projectile(0), "used up until it charges again");
  }

  @Test
  void hovering_a_button_fills_the_info_panel_for_the_period()
  {
    new_match();
    Project_java_1.Button panel = h.s.button_display_unit;
    h.hover(640, 300);
    // Over empty ground the info panel shows only its background image, one colour at every pixel.
    int[] empty = capture_panel(panel);
    int[] info = new int[empty.length];
    Arrays.fill(info, h.colour_of("Interface/button_info.png"));
    assertArrayEquals(info, empty);

    h.hover(h.s.button_unit_1);
    int[] unit_1 = capture_panel(panel);
    h.hover(h.s.button_unit_2);
    int[] unit_2 = capture_panel(panel);
    h.hover(h.s.button_turret_1);
    int[] turret_1 = capture_panel(panel);
    assertFalse(Arrays.equals(empty, unit_1));
    assertFalse(Arrays.equals(unit_1, unit_2));
    assertFalse(Arrays.equals(unit_1, turret_1));

    // After evolving, the same button fills the panel differently, with the period 2 unit.
    player.set_exp(player.get_period_cost());
    h.click(h.s.button_add_period);
    h.hover(h.s.button_unit_1);
    assertFalse(Arrays.equals(unit_1, capture_panel(panel)), "the next period's unit");
  }

  private int[] capture_panel(Project_java_1.Button panel)
  {
    // Captures the panel's rectangle as a pixel array, so two panel states compare by content.
    return h.capture(panel.get_position_x(), panel.get_position_y(), panel.get_size_x(), panel.get_size_y());
  }
}
