/*
 * Tests the building blocks one call at a time, mostly without frames: collider hit tests, the
 * button hit area and distance, the unit cap, turret slots and period steps, the computer's choice
 * of template, and animation timing. Collider and Animation are inner classes, so they are created
 * with an outer instance.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import processing.core.PImage;

/** The rules the game rests on: hit tests, distance, the players' costs, caps and slots, the computer's choices, animation. */
class RulesTest extends WithSketch
{
  /**
   * Builds a collider of the given size and places it; y matters only to collide_total.
   */
  private Project_java_1.Collider collider(int x, int y, int size_x, int size_y)
  {
    Project_java_1.Collider collider = h.s.new Collider(size_x, size_y);
    collider.set_position_x(x);
    collider.set_position_y(y);
    return collider;
  }

  @Test
  void collide_probes_10_px_ahead_on_x_with_both_ends_inclusive()
  {
    // For side 1, collide probes x + size_x + 10 and succeeds when that point lies in target x to
    // target x + size_x, both ends included: 94 + 36 + 10 = 140 hits the left edge, while 131
    // gives 177, one past 176. Side 2 probes x - 10, so 150 gives 140 and 187 gives 177. Side 3
    // never collides.
    Project_java_1.Collider target = collider(140, 0, 36, 60);
    assertTrue(collider(94, 500, 36, 60).collide(target, 1), "side 1 probe at 140, y ignored");
    assertTrue(collider(130, 0, 36, 60).collide(target, 1), "probe at 176");
    assertFalse(collider(93, 0, 36, 60).collide(target, 1), "probe at 139");
    assertFalse(collider(131, 0, 36, 60).collide(target, 1), "probe at 177");
    assertTrue(collider(150, 0, 36, 60).collide(target, 2), "side 2 probe at 140");
    assertTrue(collider(186, 0, 36, 60).collide(target, 2), "probe at 176");
    assertFalse(collider(149, 0, 36, 60).collide(target, 2));
    assertFalse(collider(187, 0, 36, 60).collide(target, 2));
    assertFalse(collider(94, 0, 36, 60).collide(target, 3));

    // collide_total tests the centre of the moving collider, x + size_x / 2 and y + size_y / 2,
    // inside the target rectangle, edges included: 108, 200 gives 118, 210 and 126, 250 gives 136,
    // 260, the bottom-right corner.
    Project_java_1.Collider unit = collider(100, 200, 36, 60);
    assertTrue(collider(108, 200, 20, 20).collide_total(unit, 1), "centre inside");
    assertTrue(collider(90, 190, 20, 20).collide_total(unit, 1), "centre on the top-left corner");
    assertTrue(collider(126, 250, 20, 20).collide_total(unit, 1), "centre on the bottom-right corner");
    assertFalse(collider(127, 250, 20, 20).collide_total(unit, 1));
    assertFalse(collider(126, 251, 20, 20).collide_total(unit, 1));
    assertFalse(collider(108, 200, 20, 20).collide_total(unit, 2), "only side 1 drops projectiles");
  }

  @Test
  void button_hit_area_includes_its_edges_and_distance_is_absolute()
  {
    Project_java_1.Button button = h.s.button_unit_1;
    int x = button.get_position_x();
    int y = button.get_position_y();
    int right = x + button.get_size_x();
    int bottom = y + button.get_size_y();
    // Edges count on all four sides; one pixel past any of them fails.
    assertTrue(button.collide(x, y));
    assertTrue(button.collide(right, bottom));
    assertFalse(button.collide(x - 1, y));
    assertFalse(button.collide(right + 1, y));
    assertFalse(button.collide(x, y - 1));
    assertFalse(button.collide(x, bottom + 1));

    // The absolute difference, so argument order does not matter.
    assertEquals(7, h.s.distance(10, 3));
    assertEquals(7, h.s.distance(3, 10));
    assertEquals(0, h.s.distance(5, 5));
  }

  @Test
  void add_unit_takes_the_cost_and_stops_at_50_units()
  {
    new_match();
    // Money exactly equal to the cost is enough and leaves 0.
    player.set_money(h.s.unit_1.get_cost());
    player.add_unit(h.s.unit_1);
    assertEquals(1, player.get_nb_unit());
    assertEquals(0, player.get_money());
    // A new player unit starts at the base's x, its bottom edge level with the base's bottom edge.
    assertEquals(player.get_position_x(), player.get_unit(0).get_position_x());
    Project_java_1.Unit unit = player.get_unit(0);
    assertEquals(player.get_position_y() + player.get_collider().get_size_y(), unit.get_position_y() + unit.get_collider().get_size_y());

    player.set_money(1000000);
    // The list already holds one unit, so 49 of these 50 tries succeed and are paid; the one past
    // 50 costs nothing.
    for (int i = 0; i < 50; i++) player.add_unit(h.s.unit_1);
    assertEquals(50, player.get_nb_unit());
    assertEquals(1000000 - 49 * h.s.unit_1.get_cost(), player.get_money(), "nothing paid past 50");

    computer.add_unit(h.s.unit_3);
    Project_java_1.Unit enemy = computer.get_unit(0);
    // Computer units are right-aligned to their base instead.
    assertEquals(computer.get_position_x() + computer.get_collider().get_size_x(), enemy.get_position_x() + enemy.get_collider().get_size_x(),
      "right-aligned to the computer's base");
  }

  @Test
  void turrets_fill_their_slots_and_remove_turret_shifts_the_rest()
  {
    new_match();
    // With no money the computer still fills four slots; the fifth call adds nothing.
    computer.set_money(0);
    computer.add_turret(h.s.turret_1);
    computer.add_turret(h.s.turret_2);
    computer.add_turret(h.s.turret_3);
    computer.add_turret(h.s.turret_1);
    computer.add_turret(h.s.turret_2);
    assertEquals(4, computer.get_nb_turret(), "the computer's four slots, money or not");
    // The computer's first turret sits flush with the right edge of the sketch.
    assertEquals(h.s.width - computer.get_turret(0).get_size_x(), computer.get_turret(0).get_position_x());
    main.update();
    for (int i = 0; i < 4; i++)
    {
      // Positions are set by an update: slot i + 1 is 55 × (3 − i) below the base's y, so slot 1
      // is 165 below and slot 4 at the base's y.
      assertEquals(computer.get_position_y() + 55 * (3 - i), computer.get_turret(i).get_position_y(), "slot " + (i + 1));
    }

    Project_java_1.Turret first = computer.get_turret(0);
    Project_java_1.Turret third = computer.get_turret(2);
    int sounds = h.open_sounds();
    // remove_turret takes a slot number from 1, so 2 removes the second turret and closes its
    // sound; later turrets shift down one index as the same objects.
    computer.remove_turret(2);
    assertEquals(3, computer.get_nb_turret());
    assertEquals(sounds - 1, h.open_sounds(), "its attack sound is closed");
    assertSame(first, computer.get_turret(0));
    assertSame(third, computer.get_turret(1));
    // Three calls empty the list; the fourth, on an empty list, changes nothing.
    computer.remove_turret(1);
    computer.remove_turret(1);
    computer.remove_turret(1);
    computer.remove_turret(1);
    assertEquals(0, computer.get_nb_turret());

    player.add_turret(h.s.turret_1);
    h.s.button_remove_turret_2.remove_turret(main, 2);
    assertEquals(1, player.get_nb_turret(), "a slot above the count is ignored");
  }

  @Test
  void add_period_doubles_cost_and_health_up_to_period_6()
  {
    new_match();
    // Despite the 500 damage taken first, the base ends at 1500 × 32 = 48000 health after five
    // periods.
    player.take_damage(500);
    player.set_exp(1000000);
    int cost = player.get_period_cost();
    for (int period = 2; period <= 6; period++)
    {
      player.add_period();
      assertEquals(period, player.get_period());
      // Each step doubles the period cost; from 2000 that gives 4000, 8000, 16000, 32000 and
      // 64000.
      assertEquals(2 * cost, player.get_period_cost());
      cost *= 2;
    }
    assertEquals(1500 * 32, player.get_health_point());
    int exp = player.get_exp();
    // Period 6 is the last: the further call neither advances nor spends.
    player.add_period();
    assertEquals(6, player.get_period());
    assertEquals(exp, player.get_exp(), "nothing spent past period 6");
  }

  @Test
  void the_computer_maps_period_and_choice_to_a_template()
  {
    new_match();
    Project_java_1.Unit[][] units = {
      { h.s.unit_1, h.s.unit_2, h.s.unit_3 }, { h.s.unit_11, h.s.unit_12, h.s.unit_13 }, { h.s.unit_21, h.s.unit_22, h.s.unit_23 },
      { h.s.unit_31, h.s.unit_32, h.s.unit_33 }, { h.s.unit_41, h.s.unit_42, h.s.unit_43 }, { h.s.unit_51, h.s.unit_52, h.s.unit_53 } };
    Project_java_1.Turret[][] turrets = {
      { h.s.turret_1, h.s.turret_2, h.s.turret_3 }, { h.s.turret_11, h.s.turret_12, h.s.turret_13 }, { h.s.turret_21, h.s.turret_22, h.s.turret_23 },
      { h.s.turret_31, h.s.turret_32, h.s.turret_33 }, { h.s.turret_41, h.s.turret_42, h.s.turret_43 }, { h.s.turret_51, h.s.turret_52, h.s.turret_53 } };
    computer.set_money(1000000);
    computer.set_exp(1000000);
    // Choices 1 to 3 build the computer's template from the current period's row; remove_turret(1)
    // frees the slot each time so the four slots never run out. Choices 0 and 4 build nothing, and
    // add_period moves to the next row.
    for (int period = 1; period <= 6; period++)
    {
      for (int choice = 1; choice <= 3; choice++)
      {
        h.s.create_unit(main, choice);
        assertEquals(units[period - 1][choice - 1].get_name(), computer.get_unit(computer.get_nb_unit() - 1).get_name());
        h.s.create_turret(main, choice);
        assertEquals(turrets[period - 1][choice - 1].get_name(), computer.get_turret(computer.get_nb_turret() - 1).get_name());
        computer.remove_turret(1);
      }
      int units_before = computer.get_nb_unit();
      h.s.create_unit(main, 4);
      h.s.create_turret(main, 0);
      assertEquals(units_before, computer.get_nb_unit(), "no template for choice 4");
      assertEquals(0, computer.get_nb_turret(), "no template for choice 0");
      computer.add_period();
    }
  }

  @Test
  void animation_steps_every_20_updates_wraps_and_shares_its_tick_between_states()
  {
    // Any image will do, since only frame indexes are checked.
    PImage frame = h.s.loadImage("Interface/cursor.png");
    Project_java_1.Animation animation = h.s.new Animation();
    animation.set_animation_idle(new PImage[] { frame, frame }, 2);
    animation.set_animation_walk(new PImage[] { frame, frame, frame }, 3);
    // The frame index moves on the 20th update, not before; with two idle frames it wraps back to
    // 0 after another 20.
    for (int i = 0; i < 19; i++) animation.update("idle", 0, 0);
    assertEquals(0, animation.nb_animation_idle_actual);
    animation.update("idle", 0, 0);
    assertEquals(1, animation.nb_animation_idle_actual);
    for (int i = 0; i < 20; i++) animation.update("idle", 0, 0);
    assertEquals(0, animation.nb_animation_idle_actual, "wraps after the last frame");

    // Ten ticks in idle and ten in walk make 20, so walk reaches frame 1 after only ten updates of
    // its own, while idle stays at 0.
    for (int i = 0; i < 10; i++) animation.update("idle", 0, 0);
    for (int i = 0; i < 10; i++) animation.update("walk", 0, 0);
    assertEquals(1, animation.nb_animation_walk_actual, "the tick counted in idle carries into walk");
    assertEquals(0, animation.nb_animation_idle_actual);
    assertEquals("walk", animation.animation_actual);
  }
}
