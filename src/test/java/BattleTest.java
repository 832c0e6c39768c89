/*
 * Drives the combat rules through main.update, the computer's ai routine and whole frames, then
 * checks each side's units, base health, money, experience, animation state and sounds. Each test
 * begins with new_match and places units by hand, so the gaps to friends, enemies and bases are
 * exact numbers rather than the result of walking. A side 1 contact probe reaches 10 px past the
 * right edge, as RulesTest checks, which is why many positions here are some x minus the width
 * minus 10. The stands helper detects a killed unit by its absence from its side's list.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The battle and the computer opponent, and the combat rules of Main.update that they rest on. */
class BattleTest extends WithSketch
{
  /**
   * Compares references, so it answers whether this exact unit object is still in the side's list;
   * another unit built from the same template does not count.
   */
  private static boolean stands(Project_java_1.Player side, Project_java_1.Unit unit)
  {
    for (int i = 0; i < side.get_nb_unit(); i++)
    {
      if (side.get_unit(i) == unit) return true;
    }
    return false;
  }

  @Test
  void units_walk_fight_and_a_killed_enemy_pays_the_player()
  {
    new_match();
    h.click(h.s.button_unit_3);
    // create_unit puts the new unit on the computer's side, as the template test in RulesTest
    // shows, so each side now has exactly one unit at index 0.
    h.s.create_unit(main, 1);
    Project_java_1.Unit mine = player.get_unit(0);
    Project_java_1.Unit enemy = computer.get_unit(0);
    int mine_x = mine.get_position_x();
    int enemy_x = enemy.get_position_x();
    h.frames(10);
    assertTrue(mine.get_position_x() > mine_x, "the player's unit walks right");
    assertTrue(enemy.get_position_x() < enemy_x, "the computer's unit walks left");

    assertFalse(Sketch.attack_sound(mine).isPlaying(), "silent while it walks");
    int fighting_frames = 0;
    int sounding_frames = 0;
    int money = 0;
    int exp = 0;
    // The 600-frame bound ends the loop even if the enemy never dies. Money and experience are
    // read before each frame, so when the loop stops they hold the values from just before the
    // frame of the kill.
    for (int i = 0; i < 600 && stands(computer, enemy); i++)
    {
      money = player.get_money();
      exp = player.get_exp();
      int x = mine.get_position_x();
      h.frames(1);
      // Only frames spent in the attack state are counted, and during each of them the unit's x
      // must not change.
      if (mine.get_animation().animation_actual == "attack")
      {
        fighting_frames++;
        assertEquals(x, mine.get_position_x(), "stands while it fights");
        if (Sketch.attack_sound(mine).isPlaying()) sounding_frames++;
      }
    }
    assertTrue(fighting_frames > 0);
    // The sound need play in more than half the fighting frames, not all; with 40 fighting frames,
    // 21 sounding ones pass and 20 fail.
    assertTrue(sounding_frames > fighting_frames / 2, "its attack sound plays while it fights");
    assertFalse(stands(computer, enemy), "the killed unit vanished");
    assertTrue(stands(player, mine));
    // The kill pays twice the enemy's cost in money and its cost once in experience; an enemy
    // costing 15 would add 30 and 15.
    assertEquals(money + 2 * enemy.get_cost(), player.get_money());
    assertEquals(exp + enemy.get_cost(), player.get_exp());
  }

  @Test
  void the_computer_spawns_on_its_timers_drops_a_turret_and_follows_the_player_period()
  {
    new_match();
    Set<String> period_1 = Set.of(h.s.unit_1.get_name(), h.s.unit_2.get_name(), h.s.unit_3.get_name());
    List<Integer> unit_frames = new ArrayList<>();
    List<Integer> turret_frames = new ArrayList<>();
    // Only ai is called, not whole frames, so nothing fights or dies and every count change comes
    // from a spawn. The new unit is read at the old count, the index it was appended at.
    for (int frame = 0; frame < 4200; frame++)
    {
      int units = computer.get_nb_unit();
      int turrets = computer.get_nb_turret();
      h.s.ai(main);
      if (computer.get_nb_unit() > units)
      {
        unit_frames.add(frame);
        assertTrue(period_1.contains(computer.get_unit(units).get_name()));
      }
      if (computer.get_nb_turret() > turrets) turret_frames.add(frame);
    }
    // Only the gaps between spawns are bounded, 130 to 180 calls inclusive, so the delay before
    // the first spawn is free.
    for (int i = 1; i < unit_frames.size(); i++)
    {
      int gap = unit_frames.get(i) - unit_frames.get(i - 1);
      assertTrue(gap >= 130 && gap <= 180, "a unit after " + gap + " frames");
    }
    // With 4200 calls and at most 2000 between turrets, at least two must appear.
    assertTrue(turret_frames.size() >= 2);
    for (int i = 1; i < turret_frames.size(); i++)
    {
      int gap = turret_frames.get(i) - turret_frames.get(i - 1);
      assertTrue(gap >= 1500 && gap <= 2000, "a turret after " + gap + " frames");
    }

    computer.set_money(0);
    computer.set_exp(0);
    // One frame brings the computer's money and experience back to 999999, so values written
    // between frames do not hold.
    h.frames(1);
    assertEquals(999999, computer.get_money());
    assertEquals(999999, computer.get_exp());

    while (computer.get_nb_turret() < 4) h.s.create_turret(main, 1);
    // With all four computer slots filled, a single ai call must drop exactly one turret.
    h.s.ai(main);
    assertEquals(3, computer.get_nb_turret(), "one dropped from four full slots");

    // The computer moves up when the player's experience reaches the player's period cost and
    // stays when it is one short. A second call with nothing changed keeps it at 2, so the
    // threshold lifts it one period, not one per call.
    player.set_exp(player.get_period_cost() - 1);
    h.s.ai(main);
    assertEquals(1, computer.get_period());
    player.set_exp(player.get_period_cost());
    h.s.ai(main);
    assertEquals(2, computer.get_period());
    h.s.ai(main);
    assertEquals(2, computer.get_period(), "only from the player's period");
  }

  @Test
  void units_stop_behind_friends_and_hit_the_enemy_base_on_contact()
  {
    new_match();
    player.add_unit(h.s.unit_1);
    player.add_unit(h.s.unit_1);
    Project_java_1.Unit front = player.get_unit(0);
    Project_java_1.Unit back = player.get_unit(1);
    int width = front.get_collider().get_size_x();
    front.set_position_x(500);
    // The back unit's probe, x + width + 10, lands exactly on the front unit's start at 500. After
    // two updates the front has walked two steps and the back only one.
    back.set_position_x(500 - width - 10);
    main.update();
    main.update();
    assertEquals(500 - width - 10 + front.get_speed(), back.get_position_x(), "waits once its friend is 10 px ahead");
    assertEquals(500 + 2 * front.get_speed(), front.get_position_x());

    int base_x = computer.get_collider().get_position_x();
    // Puts the front probe on the base's left edge. Health is read between the two updates, and
    // the second must cost exactly one hit of the unit's damage.
    front.set_position_x(base_x - width - 10);
    main.update();
    int health = computer.get_health_point();
    main.update();
    assertEquals(health - front.get_damage(), computer.get_health_point());
    assertEquals(base_x - width - 10 + front.get_speed(), front.get_position_x(), "stands at the base");

    // The front unit is moved far behind, leaving the unit at index 1 to meet the base alone; it
    // too must stop after one step.
    back.set_position_x(base_x - width - 10);
    front.set_position_x(200);
    main.update();
    main.update();
    assertEquals(base_x - width - 10 + back.get_speed(), back.get_position_x(), "the second unit stands at the base too");
  }

  @Test
  void a_unit_that_has_fought_stands_idle_behind_a_friend()
  {
    new_match();
    player.add_unit(h.s.unit_1);
    computer.add_unit(h.s.unit_1);
    Project_java_1.Unit fighter = player.get_unit(0);
    int width = fighter.get_collider().get_size_x();
    fighter.set_position_x(500);
    computer.get_unit(0).set_position_x(500 + width + 10);
    main.update();
    main.update();
    assertEquals("attack", fighter.get_animation().animation_actual);

    // With the enemy gone and a friend at the same 10 px gap ahead, the fighter must show idle,
    // neither attack nor walk.
    computer.remove_unit(0);
    player.add_unit(h.s.unit_1);
    player.get_unit(1).set_position_x(fighter.get_position_x() + width + 10);
    main.update();
    main.update();
    assertEquals("idle", fighter.get_animation().animation_actual);
  }

  @Test
  void units_and_turrets_shoot_enemies_within_range()
  {
    new_match();
    player.add_unit(h.s.unit_2);
    computer.add_unit(h.s.unit_1);
    Project_java_1.Unit archer = player.get_unit(0);
    Project_java_1.Unit enemy = computer.get_unit(0);
    archer.set_position_x(300);
    // The enemy starts one pixel further than the range plus one enemy step, so the first update
    // must leave it untouched and the second must cost exactly one archer hit.
    enemy.set_position_x(300 + archer.get_range() + enemy.get_speed() + 1);
    main.update();
    assertEquals(h.s.unit_1.get_health_point(), enemy.get_health_point(), "out of range");
    main.update();
    assertEquals(h.s.unit_1.get_health_point() - archer.get_damage(), enemy.get_health_point(), "one step later in range");

    player.remove_unit(0);
    player.add_turret(h.s.turret_1);
    Project_java_1.Turret turret = player.get_turret(0);
    // The player's turret sits at x 0, so this places the enemy one step beyond the turret's
    // range; again only the second update hurts it.
    enemy.set_position_x(turret.get_range() + enemy.get_speed());
    int health = enemy.get_health_point();
    main.update();
    assertEquals(health, enemy.get_health_point(), "out of the turret's range");
    main.update();
    assertEquals(health - turret.get_damage(), enemy.get_health_point());
    assertTrue(Sketch.attack_sound(turret).isPlaying(), "the turret's attack sound plays");
  }

  @Test
  void a_shot_hits_the_enemy_in_range_and_the_base_once_a_frame()
  {
    new_match();
    player.add_unit(h.s.unit_1);
    player.add_unit(h.s.unit_2);
    computer.add_unit(h.s.unit_1);
    computer.add_unit(h.s.unit_2);
    // Each archer stands 200 px from the other archer and much further from the enemy's front
    // unit, so only the archers are hit.
    player.get_unit(0).set_position_x(100);
    player.get_unit(1).set_position_x(300);
    computer.get_unit(0).set_position_x(1000);
    computer.get_unit(1).set_position_x(500);
    main.update();
    int full_1 = h.s.unit_1.get_health_point();
    // Both archers come from the unit_2 template, so each loses one of that template's hits: hit_2
    // is its health minus its damage.
    int hit_2 = h.s.unit_2.get_health_point() - h.s.unit_2.get_damage();
    assertEquals(full_1, player.get_unit(0).get_health_point(), "the front unit is out of the computer's archer's range");
    assertEquals(hit_2, player.get_unit(1).get_health_point());
    assertEquals(full_1, computer.get_unit(0).get_health_point(), "the front unit is out of the player's archer's range");
    assertEquals(hit_2, computer.get_unit(1).get_health_point());

    player.remove_unit(0);
    player.remove_unit(0);
    player.add_turret(h.s.turret_1);
    // Only the archer is moved into the turret's range; the turret must hit it and leave the unit
    // at 1000 alone.
    computer.get_unit(1).set_position_x(h.s.turret_1.get_range());
    main.update();
    assertEquals(full_1, computer.get_unit(0).get_health_point(), "out of the turret's range");
    assertEquals(hit_2 - h.s.turret_1.get_damage(), computer.get_unit(1).get_health_point());

    computer.remove_unit(0);
    computer.remove_unit(0);
    player.add_unit(h.s.unit_2);
    Project_java_1.Unit archer = player.get_unit(0);
    // Places the archer exactly its range short of the base's horizontal centre, so the base is
    // just in reach while no enemy unit exists.
    archer.set_position_x(computer.get_collider().get_position_x() + computer.get_collider().get_size_x() / 2 - archer.get_range());
    int health = computer.get_health_point();
    main.update();
    assertEquals(health - archer.get_damage(), computer.get_health_point(), "the base in range, no enemy unit");
    // Two enemy units now stand at the base, yet the next update costs the base only one more hit.
    computer.add_unit(h.s.unit_1);
    computer.add_unit(h.s.unit_1);
    main.update();
    assertEquals(health - 2 * archer.get_damage(), computer.get_health_point(), "once a frame with two enemy units");
  }

  @Test
  void each_projectile_hurts_at_most_one_enemy_unit()
  {
    new_match();
    computer.add_unit(h.s.unit_3);
    computer.add_unit(h.s.unit_3);
    // power_period is called directly, so the projectiles exist without charging; the check below
    // expects 1000 damage in total across both units.
    player.power_period(1, 20, 20, 1000, 0, h.s.loadImage("Power/power_1.png"));
    main.update();
    int x = player.get_projectile(0).get_collider().get_position_x();
    for (int i = 0; i < 2; i++)
    {
      // Both enemies take the same point, 40 px left of and above the first projectile, so a
      // projectile reaching one reaches the other.
      computer.get_unit(i).set_position_x(x - 40);
      computer.get_unit(i).set_position_y(-40);
    }
    main.update();
    main.update();
    main.update();
    int full = h.s.unit_3.get_health_point();
    // Summed, so the pair must lose exactly 1000 together whichever of them took each hit.
    assertEquals(2 * full - 1000, computer.get_unit(0).get_health_point() + computer.get_unit(1).get_health_point());
  }

  @Test
  void a_dead_unit_vanishes_and_only_the_computer_s_pays()
  {
    new_match();
    computer.add_unit(h.s.unit_2);
    player.add_unit(h.s.unit_1);
    int money = player.get_money();
    // Sounds are counted before and after, so removing the dead unit must close exactly one.
    int sounds = h.open_sounds();
    // Damage equal to full health leaves 0, which the next update treats as dead; experience
    // starts at 0 in a new match, hence the plain cost.
    computer.get_unit(0).take_damage(h.s.unit_2.get_health_point());
    main.update();
    assertEquals(0, computer.get_nb_unit());
    assertEquals(sounds - 1, h.open_sounds(), "its attack sound is closed");
    assertEquals(money + 2 * h.s.unit_2.get_cost(), player.get_money());
    assertEquals(h.s.unit_2.get_cost(), player.get_exp());

    // One point short keeps the unit alive; the last point removes it, and losing the player's own
    // unit pays nothing.
    player.get_unit(0).take_damage(h.s.unit_1.get_health_point() - 1);
    main.update();
    assertEquals(1, player.get_nb_unit(), "alive with 1 health point");
    player.get_unit(0).take_damage(1);
    main.update();
    assertEquals(0, player.get_nb_unit());
    assertEquals(money + 2 * h.s.unit_2.get_cost(), player.get_money());
  }

  @Test
  void a_base_at_zero_ends_the_match_for_the_other_side()
  {
    new_match();
    computer.take_damage(computer.get_health_point());
    main.update();
    assertTrue(main.get_is_finished());
    assertEquals(1, main.get_player_win());

    new_match();
    // Health pushed below zero counts as fallen just as zero does.
    player.take_damage(player.get_health_point() + 5);
    main.update();
    assertEquals(2, main.get_player_win());

    new_match();
    player.take_damage(player.get_health_point());
    computer.take_damage(computer.get_health_point());
    main.update();
    // When both bases reach zero in the same update the result is 1, the player's win.
    assertEquals(1, main.get_player_win(), "both at once: the player wins");

    new_match();
    computer.take_damage(computer.get_health_point() - 1);
    main.update();
    assertFalse(main.get_is_finished());
  }
}
