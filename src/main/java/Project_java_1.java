/*
 * Runs a two-base lane battle game as a Processing sketch: the left base follows mouse clicks, and
 * the ai method drives the right base. Each side spawns walking units, buys turrets, advances
 * through six periods and can drop a falling power volley. draw dispatches on status, and runs
 * initialisation on the first menu frame to build prototypes, both Players, Main, every Button and
 * the music players. In a game frame, clicks become purchases, ai acts, and Main.update resolves
 * damage and then calls Player.update. The latches mouse_click, mouse_x, mouse_y and
 * set_cursor_hand are shared by every loop and are reset at the end of each draw.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import java.io.File;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class Project_java_1 extends PApplet
{
  /**
   * Audio engine created in setup; every Unit and Turret constructor loads its attack sound
   * through it, and all four music players come from it, so no unit, turret or music may be built
   * before setup has run.
   */
  Minim minim;
  PFont myFont;

  /**
   * Filled from width and height in initialisation and zero until then; Main, Player, Projectile
   * and every layout formula read them, so initialisation has to set them before it constructs any
   * of those objects.
   */
  int screen_size_x, screen_size_y, frame_rate;
  /**
   * Processing calls this once before draw; Minim needs the sketch instance to find the data
   * folder and open audio output.
   */
  public void setup()
  {
    frameRate(60);
    minim = new Minim(this);
  }

  /**
   * Owns the two players and every full-screen image; update is the per-frame combat pass, display
   * draws the scene in layers, and the menu, end and how-to-play screens also draw through it.
   */
  class Main
  {
    private Player[] tab_player;
    private int nb_player, nb_player_max;
    private boolean is_finished;
    private PImage[] background_1, background_2;
    private PImage background_menu, logo_menu;
    private int player_win;
    private PImage background_end;
    private PImage[] logo_end;
    /**
     * Percent of the screen height by which the foreground strip overlaps the bottom of the bases.
     */
    private int background_offset = 1;
    private PImage[] background_how2play;
    /**
     * Page index into background_how2play, kept between 0 and length - 1 by display_how2play.
     */
    private int level_how2play;

    /**
     * Resizes every image in place, so it reads screen_size_x and screen_size_y and player 0's
     * base geometry and must run after both are set. The foreground strip spans from the base
     * bottom to the screen bottom plus the overlap: at 1280 x 720 the base has y 360 and height
     * 175, so the height is 720 - 360 - 175 + 7 * 1 = 192.
     */
    Main(Player[] x_tab_player, int x_nb_player, int x_nb_player_max, PImage[] x_background_1, PImage[] x_background_2, PImage x_logo_menu,
      PImage x_background_menu, PImage[] x_logo_end, PImage[] x_background_how2play)
    {
      tab_player = x_tab_player;
      nb_player = x_nb_player;
      nb_player_max = x_nb_player_max;
      background_1 = x_background_1;
      for (int i = 0; i < background_1.length; i++)
      {
        background_1[i].resize(screen_size_x, screen_size_y);
      }
      background_2 = x_background_2;
      for (int i = 0; i < background_2.length; i++)
      {
        background_2[i].resize(screen_size_x, screen_size_y - tab_player[0].get_position_y() - tab_player[0].get_collider().get_size_y() +
          (screen_size_y / 100) * background_offset);
      }
      is_finished = false;
      logo_menu = x_logo_menu;
      // 1280 / 100 * 60 = 720 by 720 / 3 = 240 at the default size; display_menu resizes it again
      // before drawing.
      logo_menu.resize(screen_size_x / 100 * 60, screen_size_y / 3);
      background_menu = x_background_menu;
      background_menu.resize(screen_size_x, screen_size_y);
      logo_end = x_logo_end;
      for (int i = 0; i < logo_end.length; i++)
      {
        logo_end[i].resize(screen_size_x / 100 * 60, screen_size_y / 3);
      }
      background_how2play = x_background_how2play;
      for (int i = 0; i < background_how2play.length; i++)
      {
        background_how2play[i].resize(screen_size_x, screen_size_y);
      }
      level_how2play = 0;
    }

    /**
     * Index 0 is the left player and index 1 the right player, matching tab_player as filled by
     * initialisation.
     */
    public Player get_player(int x_player)
    {
      return tab_player[x_player];
    }
    public int return_nb_player()
    {
      return nb_player;
    }
    public boolean get_is_finished()
    {
      return is_finished;
    }
    public int get_player_win()
    {
      return player_win;
    }

    /**
     * Always removes index 0 until empty, because remove_unit shifts the rest down; each removal
     * also closes that unit's sound player. Only indices 0 and 1 are handled.
     */
    public void remove_all_unit()
    {
      while (tab_player[0].get_nb_unit() > 0)
      {
        tab_player[0].remove_unit(0);
      }
      while (tab_player[1].get_nb_unit() > 0)
      {
        tab_player[1].remove_unit(0);
      }
    }
    /**
     * Work only happens while both bases have health. The order is: same-side blocking,
     * unit-against-unit fights, units against bases, turrets, player 0's projectiles, then each
     * Player.update. The can_move and is_attack flags set here last one frame, because Unit.update
     * and Turret.update clear them after use. Damage is applied on every frame the condition
     * holds, so contact drains health continuously.
     */
    public void update()
    {
      println("Main: update: ...");

      if (tab_player[0].get_health_point() > 0 && tab_player[1].get_health_point() > 0)
      {
        // A left-side unit stops when the probe point just ahead of its front edge falls inside
        // another friendly unit, so a unit behind a blocked one queues instead of overlapping; the
        // unit in front is not stopped by the one behind.
        for (int i = 0; i < tab_player[0].get_nb_unit(); i++)
        {
          for (int j = 0; j < tab_player[0].get_nb_unit(); j++)
          {
            if (i != j)
            {
              // Direction 1 probes 10 px right of the unit's right edge, the way the left side
              // walks.
              if (tab_player[0].get_unit(i).collide(tab_player[0].get_unit(j).get_collider(), 1))
              {
                tab_player[0].get_unit(i).set_can_move(false);
              }
            }
          }
        }

        for (int i = 0; i < tab_player[1].get_nb_unit(); i++)
        {
          for (int j = 0; j < tab_player[1].get_nb_unit(); j++)
          {
            if (i != j)
            {
              // Direction 2 probes 10 px left of the unit's left edge, because the right side
              // walks leftward.
              if (tab_player[1].get_unit(i).collide(tab_player[1].get_unit(j).get_collider(), 2))
              {
                tab_player[1].get_unit(i).set_can_move(false);
              }
            }
          }
        }

        // Every pair of opposing units is tested from both sides, so each can stop and hit the
        // other independently in the same frame.
        for (int i = 0; i < tab_player[0].get_nb_unit(); i++)
        {
          for (int j = 0; j < tab_player[1].get_nb_unit(); j++)
          {
            // Contact from the left: both units halt and play their attack state, and the left
            // unit hits the right one.
            if (tab_player[0].get_unit(i).collide(tab_player[1].get_unit(j).get_collider(), 1))
            {
              tab_player[0].get_unit(i).set_can_move(false);
              tab_player[1].get_unit(j).set_can_move(false);
              tab_player[0].get_unit(i).set_is_attack(true);
              tab_player[1].get_unit(j).set_is_attack(true);
              tab_player[0].get_unit(i).damage(tab_player[1].get_unit(j));
            }
            // Range is measured between left edges with distance. Every enemy unit within range
            // takes damage each frame, and a unit in contact that is also in range is damaged
            // twice. Example: a Slingshotman (range 300) at x 400 hits any right-side unit with x
            // from 100 to 700.
            if (distance(tab_player[0].get_unit(i).get_position_x(), tab_player[1].get_unit(j).get_position_x()) <= tab_player[0].get_unit(i).get_range())
            {
              tab_player[0].get_unit(i).damage(tab_player[1].get_unit(j));
            }

            // Mirror of the contact test for the right-side unit, probing 10 px left of its left
            // edge.
            if (tab_player[1].get_unit(j).collide(tab_player[0].get_unit(i).get_collider(), 2))
            {
              tab_player[0].get_unit(i).set_can_move(false);
              tab_player[1].get_unit(j).set_can_move(false);
              tab_player[0].get_unit(i).set_is_attack(true);
              tab_player[1].get_unit(j).set_is_attack(true);
              tab_player[1].get_unit(j).damage(tab_player[0].get_unit(i));
            }
            // Same range rule for the right-side unit, again measured between left edges.
            if (distance(tab_player[1].get_unit(j).get_position_x(), tab_player[0].get_unit(i).get_position_x()) <= tab_player[1].get_unit(j).get_range())
            {
              tab_player[1].get_unit(j).damage(tab_player[0].get_unit(i));
            }
          }
        }

        // Left units against the right base: contact halts the unit and puts it in the attack
        // state.
        for (int i = 0; i < tab_player[0].get_nb_unit(); i++)
        {
          if (tab_player[0].get_unit(i).get_collider().collide(tab_player[1].get_collider(), 1))
          {
            tab_player[0].get_unit(i).damage_player(tab_player[1]);
            tab_player[0].get_unit(i).set_can_move(false);
            tab_player[0].get_unit(i).set_is_attack(true);
          }
          // The target is the centre of the enemy base. At 1280 px the right base spans 1160 to
          // 1280, so its centre is 1160 + 60 = 1220, and a unit with range 300 reaches it once its
          // x is at least 920.
          if (distance(tab_player[0].get_unit(i).get_position_x(), tab_player[1].get_collider().get_position_x() + tab_player[1].get_collider().get_size_x()/2) <= tab_player[0].get_unit(i).get_range())
          {
            tab_player[0].get_unit(i).damage_player(tab_player[1]);
          }
        }

        for (int j = 0; j < tab_player[1].get_nb_unit(); j++)
        {
          // Mirror of the previous block: right-side units against the left base, measured to that
          // base's centre.
          if (tab_player[1].get_unit(j).get_collider().collide(tab_player[0].get_collider(), 2))
          {
            tab_player[1].get_unit(j).damage_player(tab_player[0]);
            tab_player[1].get_unit(j).set_can_move(false);
            tab_player[1].get_unit(j).set_is_attack(true);
          }
          if (distance(tab_player[1].get_unit(j).get_position_x(), tab_player[0].get_collider().get_position_x() + tab_player[0].get_collider().get_size_x()/2) <= tab_player[1].get_unit(j).get_range())
          {
            tab_player[1].get_unit(j).damage_player(tab_player[0]);
          }
        }

        // Each left turret hits every enemy unit whose x is within its range of the turret's x,
        // every frame, and flags its attack animation. With turrets at x 0 and range 200, units at
        // x 200 or less are hit.
        for (int i = 0; i < tab_player[0].get_nb_turret(); i++)
        {
          for (int j = 0; j < tab_player[1].get_nb_unit(); j++)
          {
            if (distance(tab_player[0].get_turret(i).get_position_x(), tab_player[1].get_unit(j).get_position_x()) <= tab_player[0].get_turret(i).get_range())
            {
              tab_player[0].get_turret(i).damage(tab_player[1].get_unit(j));
              tab_player[0].get_turret(i).set_is_attack(true);
            }
          }
        }

        // Mirror for right-side turrets, which player 2's add_turret places at x 1230 at the
        // default width.
        for (int i = 0; i < tab_player[1].get_nb_turret(); i++)
        {
          for (int j = 0; j < tab_player[0].get_nb_unit(); j++)
          {
            if (distance(tab_player[1].get_turret(i).get_position_x(), tab_player[0].get_unit(j).get_position_x()) <= tab_player[1].get_turret(i).get_range())
            {
              tab_player[1].get_turret(i).damage(tab_player[0].get_unit(j));
              tab_player[1].get_turret(i).set_is_attack(true);
            }
          }
        }

        // Only player 0's projectiles are tested. A projectile is marked used on its first hit, so
        // it damages at most one unit and later units in the same inner loop are skipped.
        for (int i = 0; i < tab_player[0].get_nb_projectile(); i++)
        {
          for (int j = 0; j < tab_player[1].get_nb_unit(); j++)
          {
            if (!tab_player[0].get_projectile(i).get_used())
            {
              // collide_total checks whether the projectile's centre lies inside the unit's box on
              // both axes.
              if (tab_player[0].get_projectile(i).collide_total(tab_player[1].get_unit(j).get_collider(), 1))
              {
                tab_player[0].get_projectile(i).damage(tab_player[1].get_unit(j));
                tab_player[0].get_projectile(i).set_used(true);
              }
            }
          }
        }


        // Runs after all damage, so units that reached zero health this frame are removed in this
        // same frame, and movement uses the can_move values just computed.
        for (int i = 0; i < nb_player; i++)
        {
          tab_player[i].update(this);
        }
      }
      // Checked outside the combat block, so the game ends even when update is entered with a base
      // already destroyed; if both bases are at zero, the later check leaves player_win at 1.
      if (tab_player[0].get_health_point() <= 0)
      {
        is_finished = true;
        player_win = 2; // 1 player_1 win / 2 player_2 win 
      }
      if (tab_player[1].get_health_point() <= 0)
      {
        is_finished = true;
        player_win = 1; // 1 player_1 win / 2 player_2 win 
      }
      
      println("Main: update: done");
    }

    /**
     * Layer order matters: the period background, then bases, units, turrets and projectiles, then
     * the foreground strip covering their lower edge, then the interface on top. Only player 0's
     * period selects the images, and a period outside 1 to 6 draws neither background.
     */
    public void display()
    {
      println("Main: display: ...");
      if (tab_player[0].get_period() == 1) image(background_1[0], 0, 0);
      if (tab_player[0].get_period() == 2) image(background_1[1], 0, 0);
      if (tab_player[0].get_period() == 3) image(background_1[2], 0, 0);
      if (tab_player[0].get_period() == 4) image(background_1[3], 0, 0);
      if (tab_player[0].get_period() == 5) image(background_1[4], 0, 0);
      if (tab_player[0].get_period() == 6) image(background_1[5], 0, 0);
      for (int i = 0; i < nb_player; i++)
      {
        tab_player[i].display();
      }
      // The strip starts at the base bottom minus the overlap: 360 + 175 - 7 * 1 = 528 at 720 px
      // height, ending exactly at the screen bottom with its 192 px height.
      if (tab_player[0].get_period() == 1) image(background_2[0], 0, tab_player[0].get_position_y() + tab_player[0].get_collider().get_size_y() -
        screen_size_y / 100 * background_offset);
      if (tab_player[0].get_period() == 2) image(background_2[1], 0, tab_player[0].get_position_y() + tab_player[0].get_collider().get_size_y() -
        screen_size_y / 100 * background_offset);
      if (tab_player[0].get_period() == 3) image(background_2[2], 0, tab_player[0].get_position_y() + tab_player[0].get_collider().get_size_y() - 
        screen_size_y / 100 * background_offset);
      if (tab_player[0].get_period() == 4) image(background_2[3], 0, tab_player[0].get_position_y() + tab_player[0].get_collider().get_size_y() - 
        screen_size_y / 100 * background_offset);
      if (tab_player[0].get_period() == 5) image(background_2[4], 0, tab_player[0].get_position_y() + tab_player[0].get_collider().get_size_y() - 
        screen_size_y / 100 * background_offset);
      if (tab_player[0].get_period() == 6) image(background_2[5], 0, tab_player[0].get_position_y() + tab_player[0].get_collider().get_size_y() - 
        screen_size_y / 100 * background_offset);
      for (int i = 0; i < nb_player; i++)
      {
        tab_player[i].display_interface();
      }
      println("Main: display: done");
    }
    /**
     * Centres a 640 x 280 logo horizontally at 1280 x 720: x = 1280 - 640 - 320 = 320 and y = 7 *
     * 15 = 105. The logo is resized on every call, replacing the size set in the constructor.
     */
    public void display_menu()
    {
      int logo_size_x = screen_size_x / 2;
      int logo_size_y = screen_size_y / 100 * 40;
      int logo_position_x = screen_size_x - (screen_size_x / 2) - (logo_size_x / 2);
      int logo_position_y = screen_size_y / 100 * 15;

      image(background_menu, 0, 0);
      logo_menu.resize(logo_size_x, logo_size_y);
      image(logo_menu, logo_position_x, logo_position_y);
    }
    /**
     * Draws the winning or losing logo according to player_win, and nothing when it is 0. At 1280
     * px, x = 1280 - 12 * 45 - 320 = 420, slightly right of centre.
     */
    public void display_restart()
    {
      int logo_end_size_x = screen_size_x / 2;
      int logo_end_size_y = screen_size_y / 100 * 40;
      int logo_end_position_x = screen_size_x - ((screen_size_x / 100) * 45) - (logo_end_size_x / 2);
      int logo_end_position_y = screen_size_y / 100 * 15;

      if (player_win == 1)
      {
        logo_end[0].resize(logo_end_size_x, logo_end_size_y);
        image(logo_end[0], logo_end_position_x, logo_end_position_y);
      }
      if (player_win == 2)
      {
        logo_end[1].resize(logo_end_size_x, logo_end_size_y);
        image(logo_end[1], logo_end_position_x, logo_end_position_y);
      }
    }

    /**
     * Pages through background_how2play using the shared mouse_x, mouse_y and mouse_click.
     * mouse_click is cleared at the end of every draw, so one click moves at most one page. Each
     * arrow is shown and clickable only when a page exists in its direction.
     */
    public void display_how2play()
    {
      image(background_how2play[level_how2play], 0, 0);

      // Requests the hand cursor while hovering an arrow that can still act; set_cursor reads this
      // later in the same draw.
      if (button_previous_how2play.collide(mouse_x, mouse_y) && level_how2play > 0 || button_next_how2play.collide(mouse_x, mouse_y) && level_how2play < background_how2play.length - 1)
      {
        set_cursor_hand = true;
      }
      if (level_how2play > 0)
      {
        button_previous_how2play.display();
        if (button_previous_how2play.collide(mouse_x, mouse_y) && mouse_click)
        {
          level_how2play --;
        }
      }
      if (level_how2play < background_how2play.length - 1)
      {
        button_next_how2play.display();
        if (button_next_how2play.collide(mouse_x, mouse_y) && mouse_click)
        {
          level_how2play ++;
        }
      }
    }

    /**
     * Clears only the match outcome; players are reset separately by reset_game, which calls this
     * afterwards.
     */
    public void reset()
    {
      is_finished = false;
      player_win = 0;
    }
  }

  /**
   * The single game instance, built by initialisation; Button.display reads it directly to pick
   * period images.
   */
  Main main;
  /**
   * One base with health, money, experience, period, units, turrets and power projectiles. number
   * is 1 for the left, human side and 2 for the right, AI side. It sets spawn side, walking
   * direction, sprite mirroring, kill rewards, turret pricing and whether the interface is drawn.
   */
  class Player
  {
    private int health_point, health_point_max;
    private int number; // 1 = left, 2 = right
    /**
     * Fixed capacity of nb_unit_max entries; only the first nb_unit are live, and later slots may
     * hold stale references.
     */
    private Unit[] tab_unit;
    private int nb_unit, nb_unit_max;
    private Collider collider;
    private int position_x, position_y;
    /**
     * period runs from 1 to period_max; display and the button images index arrays with period -
     * 1.
     */
    private int money, exp, period;
    private Turret[] tab_turret;
    /**
     * nb_turret_max is the number of slots currently unlocked and nb_turret_limit the hard cap of
     * 4, which is also the array size.
     */
    private int nb_turret, nb_turret_max, nb_turret_limit;
    /**
     * Null until the first power call creates it; nb_projectile stays 0 until then, so every loop
     * over it is skipped.
     */
    private Projectile[] tab_projectile;
    private int nb_projectile;
    private String power_name, period_name;
    private boolean can_use_power;
    /**
     * power_charge_actual counts frames up to power_charge; the power is available once the count
     * passes it.
     */
    private int power_charge_actual, power_charge;
    /**
     * Both costs grow after each purchase, by 4x for turret slots and 2x for periods.
     */
    private int add_turret_max_cost, add_period_cost;
    private int period_max;
    private PImage[] tab_base_player;
    private PImage[] tab_image_power;
    private PImage[] tab_button_image_power;
    private int tab_button_image_power_position_x, tab_button_image_power_position_y;
    /**
     * Places the base collider at the base position and resizes the base images to the collider
     * size. The loop runs to period_max, so the image array needs at least six entries.
     * health_point_max is taken from the starting health for the health bar ratio.
     */
    Player(int x_number, int x_health_point, Collider x_collider, int x_position_x, int x_position_y, int x_money, PImage[] x_tab_base_player,
      PImage[] x_tab_image_power, PImage[] x_tab_button_image_power, int x_tab_button_image_power_position_x, int x_tab_button_image_power_position_y)
    {
      health_point = x_health_point;
      collider = x_collider;
      position_x = x_position_x;
      position_y = x_position_y;
      number = x_number;
      nb_unit = 0;
      nb_unit_max = 50;
      tab_unit = new Unit[nb_unit_max];
      collider.position_x = position_x;
      collider.position_y = position_y;
      money = x_money;
      exp = 0;
      period = 1;
      nb_turret = 0;
      nb_turret_max = 1;
      nb_turret_limit = 4;
      tab_turret = new Turret[nb_turret_limit];
      can_use_power = false;
      power_charge_actual = 0;
      power_charge = 800;
      add_turret_max_cost = 1000;
      add_period_cost = 2000;
      period_max = 6;
      tab_base_player = x_tab_base_player;
      health_point_max = health_point;
      // The AI side starts with every turret slot unlocked, so it never buys slots.
      if (number == 2) nb_turret_max = nb_turret_limit;
      for (int i = 0; i < period_max; i++)
      {
        tab_base_player[i].resize(collider.get_size_x(), collider.get_size_y());
      }

      tab_image_power = x_tab_image_power;
      tab_button_image_power = x_tab_button_image_power;
      tab_button_image_power_position_x = x_tab_button_image_power_position_x;
      tab_button_image_power_position_y = x_tab_button_image_power_position_y;
    }

    public int get_health_point()
    {
      return health_point;
    }
    public int get_number()
    {
      return number;
    }
    public Unit get_unit(int x_unit)
    {
      return tab_unit[x_unit];
    }
    public int get_nb_unit()
    {
      return nb_unit;
    }
    public Collider get_collider()
    {
      return collider;
    }
    public int get_period()
    {
      return period;
    }
    public int get_period_cost()
    {
      return add_period_cost;
    }
    public Turret get_turret(int x_turret)
    {
      return tab_turret[x_turret];
    }
    public int get_nb_turret()
    {
      return nb_turret;
    }
    public Projectile get_projectile(int x_projectile)
    {
      return tab_projectile[x_projectile];
    }
    public int get_nb_projectile()
    {
      return nb_projectile;
    }
    public int get_power_charge()
    {
      return power_charge;
    }
    public int get_money()
    {
      return money;
    }
    public int get_exp()
    {
      return exp;
    }
    public int get_nb_turret_limit()
    {
      return nb_turret_limit;
    }
    public int get_position_x()
    {
      return position_x;
    }
    public int get_position_y()
    {
      return position_y;
    }

    public void set_money(int x_money)
    {
      money = x_money;
    }
    public void set_exp(int x_exp)
    {
      exp = x_exp;
    }

    /**
     * Copies a prototype: the new Unit gets its own Collider, its own sound player and its own
     * animation frames, loaded from disk by the Unit constructor, so prototypes are never moved or
     * damaged. The cost is charged first. Nothing happens when the player cannot afford the unit
     * or already has nb_unit_max units.
     */
    public void add_unit(Unit x_unit)
    {
      println("Player_" + number + ": add_unit: ...");
      if (money >= x_unit.get_cost() && nb_unit < nb_unit_max)
      {
        money -= x_unit.get_cost();
        Unit unit_to_add = new Unit(new Collider(x_unit.get_collider().get_size_x(), x_unit.get_collider().get_size_y()), x_unit.get_health_point(),
          x_unit.get_damage(), x_unit.get_speed(), x_unit.get_range(), x_unit.get_cost(), x_unit.get_name(), x_unit.get_sound_attack(), x_unit.get_animation_name());

        // Both terms are the same base collider's width, so a left unit starts at the base's own
        // x, which is 0 by default.
        if (number == 1) unit_to_add.set_position_x(position_x + get_collider().get_size_x() - collider.get_size_x());
        // A right unit starts flush with the base's right edge: 1160 + 120 - 36 = 1244 for a small
        // unit at 1280 px.
        if (number == 2) unit_to_add.set_position_x(position_x + get_collider().get_size_x() - unit_to_add.collider.get_size_x());
        // Aligns the unit's bottom with the base's bottom, replacing the y of 200 set in the Unit
        // constructor: 360 + 175 - 60 = 475 for a 60 px tall unit.
        unit_to_add.set_position_y(position_y + collider.get_size_y() - unit_to_add.get_collider().get_size_y());
        // Frames are resized in place to the collider, so the drawn sprite and the hit box share
        // one size.
        unit_to_add.get_animation().resize_animation(unit_to_add.get_collider().get_size_x(), unit_to_add.get_collider().get_size_y());
        tab_unit[nb_unit] = unit_to_add;
        nb_unit ++;
      }
      println("Player_" + number + ": add_unit: done");
    }
    /**
     * Expects 0 <= x_number < nb_unit. Closes the unit's sound player, then shifts later units
     * down one slot, keeping spawn order, which the queueing checks in Main.update depend on.
     */
    public void remove_unit(int x_number)
    {
      println("Player_" + number + ": remove_unit: ...");
      tab_unit[x_number].sound_attack.close();
      for (int i = x_number; i < nb_unit - 1; i++)
      {
        tab_unit[i] = tab_unit[i + 1];
      }
      nb_unit --;
      println("Player_" + number + ": remove_unit: done");
    }
    public void take_damage(int x_damage)
    {
      health_point -= x_damage;
    }
    /**
     * Spends experience equal to the current cost, then doubles that cost. Health and its maximum
     * both double, so the health bar keeps its proportion. Example: 2000 HP and cost 2000 give
     * period 2, 4000 HP and a next cost of 4000.
     */
    public void add_period()
    {
      if (period < period_max && exp >= add_period_cost)
      {
        period ++;
        exp -= add_period_cost;
        add_period_cost *= 2;
        health_point *= 2;
        health_point_max *= 2;
      }
    }
    /**
     * Player 2 may place a turret without money; player 1 must afford it. The new 50 x 50 turret
     * copies damage, range, cost, name, sound and animation from the prototype, and loads its own
     * sound and frames. The y set here is replaced on the next update by the slot layout.
     */
    public void add_turret(Turret x_turret)
    {
      println("Player_" + number + ": add_turret: ...");
      if (nb_turret < nb_turret_max && (number == 2 || money >= x_turret.get_cost()))
      {
        int turret_to_add_size_x = 50;
        int turret_to_add_size_y = 50;
        int turret_to_add_decal = 10;
        // Stacks upward from the base top by slots still free: with one slot unlocked and none
        // used, y = 360 + 10 * 1 + 50 * 1 = 420.
        Turret turret_to_add = new Turret(0, position_y + turret_to_add_decal * (nb_turret_max - nb_turret) + turret_to_add_size_y * (nb_turret_max - nb_turret),
          turret_to_add_size_x, turret_to_add_size_y, x_turret.get_damage(), x_turret.get_range(), x_turret.get_cost(), x_turret.get_name(), x_turret.get_sound_attack(), x_turret.get_animation_name());
        // Only this branch charges money, and it puts a left turret at x 0.
        if (number == 1 && money >= x_turret.get_cost())
        {
          turret_to_add.set_position_x(0);
          money -= turret_to_add.get_cost();
        }
        // Right turrets sit flush with the screen edge, 1280 - 50 = 1230 at the default width.
        if (number == 2 && nb_turret < nb_turret_limit) turret_to_add.set_position_x(screen_size_x - turret_to_add.get_size_x());
        turret_to_add.get_animation().resize_animation(turret_to_add.get_size_x(), turret_to_add.get_size_y());
        tab_turret[nb_turret] = turret_to_add;
        nb_turret ++;
      }
      println("Player_" + number + ": add_turret: done");
    }

    /**
     * Takes a 1-based slot, so slot 1 is tab_turret[0], and expects 1 to nb_turret. The turret's
     * sound player is closed before the later turrets shift down; slots are not refunded.
     */
    public void remove_turret(int x_nb_turret)
    {
      println("Player_" + number + ": remove_turret: ...");
      if (nb_turret > 0)
      {
        tab_turret[x_nb_turret - 1].sound_attack.close();
        for (int i = x_nb_turret - 1; i < nb_turret - 1; i++)
        {
          tab_turret[i] = tab_turret[i + 1];
        }
        nb_turret --;
      }
      println("Player_" + number + ": remove_turret: done");
    }
    /**
     * Costs 1000, then 4000, then 16000; three purchases take nb_turret_max from 1 to the limit of
     * 4, and the clamp keeps it there.
     */
    public void add_turret_max()
    {
      if (money >= add_turret_max_cost && nb_turret_max < nb_turret_limit)
      {
        money -= add_turret_max_cost;
        nb_turret_max ++;
        add_turret_max_cost *= 4;
        if (nb_turret_max >= nb_turret_limit) nb_turret_max = nb_turret_limit;
      }
    }
    /**
     * Fires only when fully charged, then empties the charge. The period picks the volley: count,
     * width, height, damage, speed and image. Period 6, for example, drops 40 projectiles of 20 x
     * 100 px, each dealing 5000 and falling 40 px per frame.
     */
    public void power()
    {
      if (can_use_power)
      {
        if (period == 1) power_period(15, 50, 70, 1000, 5, tab_image_power[0]);
        if (period == 2) power_period(25, 25, 50, 1300, 5, tab_image_power[1]);
        if (period == 3) power_period(20, 40, 40, 1600, 5, tab_image_power[2]);
        if (period == 4) power_period(30, 10, 30, 2400, 5, tab_image_power[3]);
        if (period == 5) power_period(25, 20, 40, 3000, 5, tab_image_power[4]);
        if (period == 6) power_period(40, 20, 100, 5000, 40, tab_image_power[5]);
        can_use_power = false;
        power_charge_actual = 0;
      }
    }

    /**
     * Replaces the whole projectile array, so any volley still falling is dropped. Each projectile
     * starts at the top of the screen at a random x between the base's right edge and the screen
     * width minus the base width: 120 to 1160 for the left base at 1280 px. Every projectile in a
     * volley shares the one image.
     */
    public void power_period(int x_nb_projectile, int x_size_x, int x_size_y, int x_damage, int x_speed, PImage x_image)
    {
      nb_projectile = x_nb_projectile;
      tab_projectile = new Projectile[nb_projectile];
      for (int i = 0; i < nb_projectile; i++)
      {
        int projectile_position_x = PApplet.parseInt(random(position_x + collider.get_size_x(), screen_size_x - collider.get_size_x()));
        tab_projectile[i] = new Projectile(projectile_position_x, 0, x_size_x, x_size_y, new Collider(x_size_x, x_size_y), x_damage, x_speed, x_image);
      }
    }
    /**
     * Runs once per game frame after Main.update has applied damage. Units are moved and dead ones
     * removed; a right-side death pays player 0 twice its cost in money and its cost in
     * experience, so a Dino (cost 300) gives 600 and 300. Turrets and projectiles then update,
     * turrets are re-stacked into slot positions, and the power charge advances.
     */
    public void update(Main x_main)
    {
      println("Player_" + number + ": update: ...");
      for (int i = 0; i < nb_unit; i++)
      {
        tab_unit[i].update(number);
        // Dead units are removed here rather than in Main.update, so they can still take part in
        // this frame's combat.
        if (tab_unit[i].is_dead())
        {
          if (number == 2)
          {
            x_main.get_player(0).set_money(x_main.get_player(0).get_money() + tab_unit[i].get_cost()*2);
            x_main.get_player(0).set_exp(x_main.get_player(0).get_exp() + tab_unit[i].get_cost());
          }
          remove_unit(i);
          // The removal shifted the next unit into slot i, so i is stepped back to visit it.
          i --;
        }
      }
      for (int i = 0; i < nb_turret; i++)
      {
        tab_turret[i].update(number);
      }
      for (int i = 0; i < nb_projectile; i++)
      {
        tab_projectile[i].update();
      }

      // the AI player never runs out of money or experience
      if (number == 2)
      {
        money = 999999;
        exp = 999999;
      }

      // Re-stacks turrets every frame with a 5 px gap, overriding the 10 px gap used at creation:
      // slot i sits at position_y + 55 * (3 - i), so slot 0 is at 525 and slot 3 at 360 for a base
      // at y 360.
      int turret_to_add_size_y = 50;
      int turret_to_add_decal = 5;
      for (int i = 0; i < nb_turret; i++)
      {
        tab_turret[i].set_position_y(position_y + turret_to_add_decal * (nb_turret_limit - (i + 1)) + turret_to_add_size_y * (nb_turret_limit - (i + 1)));
      }

      // From zero the flag turns on at the 801st update, about 13.4 seconds at 60 frames per
      // second; the count then stays at power_charge until power resets it.
      power_charge_actual ++;
      if (power_charge_actual > power_charge)
      {
        power_charge_actual = power_charge;
        can_use_power = true;
      }
      println("Player_" + number + ": update: done");
    }
    /**
     * The base image is chosen by period - 1. Projectiles already used are hidden, and the health
     * bar sits 10 px above the base.
     */
    public void display()
    {
      println("Player_" + number + ": display: ...");
      fill(100, 100, 200);

      // base
      image(tab_base_player[this.period - 1], position_x, position_y);

      // unit
      for (int i = 0; i < nb_unit; i++)
      {
        tab_unit[i].display(number);
      }

      // turret
      for (int i = 0; i < nb_turret; i++)
      {
        tab_turret[i].display(number);
      }

      for (int i = 0; i < nb_projectile; i++)
      {
        if (!tab_projectile[i].get_used()) tab_projectile[i].display();
      }

      println("Player_" + number + ": display: done");

      int health_bar_size_y = 8;
      int health_bar_position_y = health_bar_size_y + 2;
      int health_bar_actual = 0;
      int health_bar_position_x = 0;
      fill(255, 0, 0);
      if (number == 1)
      {
        // Width scales with remaining health: 1000 of 2000 HP over a 120 px base gives 60 px,
        // growing from the left edge.
        health_bar_actual = health_point * collider.get_size_x() / health_point_max;
        noStroke();
        rect(position_x, position_y - health_bar_position_y, health_bar_actual, health_bar_size_y);
      }
      else
      {
        health_bar_actual = health_point * collider.get_size_x() / health_point_max;
        // The right side anchors its bar to the base's right edge, so it shrinks toward the screen
        // edge.
        health_bar_position_x = position_x + collider.get_size_x() - health_bar_actual;
        noStroke();
        rect(health_bar_position_x, position_y - health_bar_position_y, health_bar_actual, health_bar_size_y);
      }
    }
    /**
     * Draws only for the left player: the power button image for the current period, a translucent
     * red cover that shrinks as the charge fills, and a stats panel above the base.
     */
    public void display_interface()
    {      
      int button_interval_x = 10;
      int button_interval_y = 10;

      int power_bar_actual = 0;
      int button_power_size_y = screen_size_x / 100 * 5;
      int button_power_position_x = button_interval_x;
      int button_power_position_y = screen_size_y - button_interval_y - button_power_size_y;
      if (number == 1)
      {
        image(tab_button_image_power[this.period - 1], tab_button_image_power_position_x, tab_button_image_power_position_y);
        fill(255, 0, 0, 100);
        // The cover is the base width minus the charged fraction: at 400 of 800 frames and 120 px,
        // 120 - 60 = 60 px remain covered. At 1280 px the base and the power button are both 120
        // px wide.
        power_bar_actual = collider.get_size_x() - power_charge_actual * collider.get_size_x() / power_charge;
        noStroke();
        rect(button_power_position_x, button_power_position_y, power_bar_actual, button_power_size_y);

        stroke(116, 77, 77);
        strokeWeight(5);
        fill(255, 200, 200, 150);
        // The panel starts 125 px above the base; the four text lines follow at 100, 75, 50 and 25
        // px above it.
        rect(position_x, position_y - 125, 300, 105);
        fill(0);
        textFont(myFont);
        textSize(20);
        text("money: " + money, position_x, position_y - 100);
        text("exp: " + exp, position_x, position_y + 25 - 100);
        text("exp needed: " + add_period_cost, position_x, position_y + 50 - 100);
        text("health point: " + health_point, position_x, position_y + 75 - 100);
      }
    }

    /**
     * Restores starting values for a new match. Units are dropped by resetting the count, while
     * each turret's sound player is closed before the turret count is cleared.
     */
    public void reset(int x_health_point_base, int x_money_base)
    {
      health_point = x_health_point_base;
      money = x_money_base;
      nb_unit = 0;
      exp = 0;
      period = 1;
      for (int i = 0; i < nb_turret; i++) tab_turret[i].sound_attack.close();
      nb_turret = 0;
      nb_turret_max = 1;
      if (number == 2) nb_turret_max = nb_turret_limit;
      can_use_power = false;
      power_charge_actual = 0;
      add_turret_max_cost = 1000;
      // After a reset the first period costs 500, not the 2000 set by the constructor.
      add_period_cost = 500;
      health_point_max = health_point;
    }
  }


  /**
   * A power projectile falls straight down by speed px per update and is used once it hits a unit
   * or leaves the screen.
   */
  class Projectile
  {
    private int position_x, position_y;
    private int size_x, size_y;
    private Collider collider;
    private int damage;
    private int speed;
    private boolean used;
    private PImage image;

    Projectile(int x_position_x, int x_position_y, int x_size_x, int x_size_y, Collider x_collider, int x_damage, int x_speed, PImage x_image)
    {
      position_x = x_position_x;
      position_y = x_position_y;
      size_x = x_size_x;
      size_y = x_size_y;
      collider = x_collider;
      damage = x_damage;
      speed = x_speed;
      used = false;
      image = x_image;
      // Resizes the shared image in place; every projectile in a volley passes the same size, so
      // the result is the same.
      image.resize(size_x, size_y);
    }

    public Collider get_collider()
    {
      return collider;
    }
    public boolean get_used()
    {
      return used;
    }

    public void set_used(boolean x_result)
    {
      used = x_result;
    }
    /**
     * Only direction 1 is handled by Collider.collide_total; any other number returns false.
     */
    public boolean collide_total(Collider x_collider, int x_number)
    {
      boolean result = false;
      if (this.collider.collide_total(x_collider, x_number))
      {
        result = true;
      }
      return result;
    }

    public void move()
    {
      this.position_y += this.speed;
    }
    /**
     * A used projectile deals no damage.
     */
    public void damage(Unit x_unit)
    {
      if (!used) x_unit.take_damage(damage);
    }
    /**
     * The collider takes the position before the move. The projectile falls while y is at most the
     * screen height: with speed 5 from y 0 it moves 145 times to y 725, and is marked used on the
     * 146th update.
     */
    public void update()
    {
      if (position_y <= screen_size_y)
      {
        this.collider.set_position_x(position_x);
        this.collider.set_position_y(position_y);
        this.move();
      }
      else
      {
        used = true;
      }
    }
    public void display()
    {
      fill(0, 200, 0);

      image(image, position_x, position_y);
    }
  }
  /**
   * A turret holds stats, its own sound player and its own animation from
   * "Turret/<animation_name>/". is_attack is set by Main.update and cleared by update.
   */
  class Turret
  {
    private int position_x, position_y;
    private int size_x, size_y;
    private int damage;
    private int range;
    private int cost;
    private String name;
    private Animation animation;
    private boolean is_attack;
    private String sound_attack_name;
    private AudioPlayer sound_attack;
    private String animation_name;

    Turret(int x_position_x, int x_position_y, int x_size_x, int x_size_y, int x_damage, int x_range, int x_cost, String x_name, String x_sound_attack_name, String x_animation_name)
    {
      position_x = x_position_x;
      position_y = x_position_y;
      size_x = x_size_x;
      size_y = x_size_y;
      damage = x_damage;
      range = x_range;
      cost = x_cost;
      name = x_name;
      is_attack = false;
      sound_attack_name = x_sound_attack_name;
      // Every instance, prototypes included, opens its own sound file, and gain is lowered by 10
      // dB.
      sound_attack = minim.loadFile("Sound_effect/" + sound_attack_name + ".mp3");
      sound_attack.setGain(-10);
      animation_name = x_animation_name;
      animation = load_animation("Turret/" + animation_name + "/");
    }

    public int get_position_x()
    {
      return position_x;
    }
    public int get_position_y()
    {
      return position_y;
    }
    public int get_damage()
    {
      return damage;
    }
    public int get_range()
    {
      return range;
    }
    public int get_cost()
    {
      return cost;
    }
    public String get_name()
    {
      return name;
    }
    public int get_size_x()
    {
      return size_x;
    }
    public int get_size_y()
    {
      return size_y;
    }
    public Animation get_animation()
    {
      return animation;
    }
    public String get_sound_attack()
    {
      return sound_attack_name;
    }
    public String get_animation_name()
    {
      return animation_name;
    }
    public void set_position_x(int x_position_x)
    {
      position_x = x_position_x;
    }
    public void set_position_y(int x_position_y)
    {
      position_y = x_position_y;
    }
    public void set_animation(Animation x_animation)
    {
      animation = x_animation;
    }
    public void set_is_attack(boolean x_result)
    {
      is_attack = x_result;
    }

    public void damage(Unit x_unit)
    {
      x_unit.take_damage(damage);
    }
    /**
     * Plays the attack animation and sound only in frames where Main.update flagged an attack, and
     * idle otherwise. A finished sound is rewound so repeated attacks replay it. Clearing the flag
     * afterward means the turret keeps attacking only while a target stays in range.
     */
    public void update(int x_number)
    {
      println("Player_" + x_number + ": turret: update: ...");
      if (is_attack)
      {
        animation.update("attack", position_x, position_y);
        if ( sound_attack.position() >= sound_attack.length() )
        {
          sound_attack.rewind();
        }
        sound_attack.play();
      }

      else
      {
        animation.update("idle", position_x, position_y);
      }
      is_attack = false;
      println("Player_" + x_number + ": turret: update: done");
    }

    /**
     * Animation.display mirrors the sprite for player 2.
     */
    public void display(int x_number)
    {
      println("Turret: display: ...");
      animation.display(x_number);
      println("Turret: display: done");
    }
  }

  /**
   * A walking unit: the collider box used by every check in Main.update, health with its maximum
   * for the bar, damage dealt per frame of contact or range, speed in px per frame, and its own
   * sound and animation.
   */
  class Unit
  {
    private int position_x, position_y, position_x_center;
    private Collider collider;
    private int health_point, health_point_max;
    private int damage;
    private int speed;
    private int range;
    private boolean can_move, is_attack;
    private int cost;
    private String name;
    private Animation animation;
    private String sound_attack_name;
    private AudioPlayer sound_attack;
    private String animation_name;

    /**
     * Loads the sound and the animation frames from disk on every construction; initialisation
     * builds one prototype per kind, and add_unit builds a fresh copy for each spawn.
     */
    Unit(Collider x_collider, int x_health_point, int x_damage, int x_speed, int x_range, int x_cost, String x_name, String x_sound_attack_name, String x_animation_name)
    {
      collider = x_collider;
      health_point = x_health_point;
      damage = x_damage;
      speed = x_speed;
      range = x_range;
      can_move = true;
      position_y = 200;
      cost = x_cost;
      name = x_name;
      is_attack = false;
      sound_attack_name = x_sound_attack_name;
      sound_attack = minim.loadFile("Sound_effect/" + sound_attack_name + ".mp3");
      sound_attack.setGain(-10);
      animation_name = x_animation_name;
      animation = load_animation("Unit/" + animation_name + "/");
      health_point_max = x_health_point;
    }

    public int get_position_x()
    {
      return position_x;
    }
    public int get_position_y()
    {
      return position_y;
    }
    public int get_health_point()
    {
      return health_point;
    }
    public int get_damage()
    {
      return damage;
    }
    public int get_speed()
    {
      return speed;
    }
    public Collider get_collider()
    {
      return collider;
    }
    public int get_range()
    {
      return range;
    }
    public boolean get_can_move()
    {
      return can_move;
    }
    public int get_cost()
    {
      return cost;
    }
    public String get_name()
    {
      return name;
    }
    public Animation get_animation()
    {
      return animation;
    }
    public String get_sound_attack()
    {
      return sound_attack_name;
    }
    public String get_animation_name()
    {
      return animation_name;
    }
    public void set_position_x(int x_position_x)
    {
      position_x = x_position_x;
    }
    public void set_position_y(int x_position_y)
    {
      position_y = x_position_y;
    }
    public void set_can_move(boolean x_result)
    {
      can_move = x_result;
    }
    public void set_is_attack(boolean x_result)
    {
      is_attack = x_result;
    }
    public void set_animation(Animation x_animation)
    {
      animation = x_animation;
    }

    /**
     * Deals the full damage value every frame the condition holds: a Clubman's 3 becomes 180 per
     * second at 60 frames per second.
     */
    public void damage(Unit x_unit)
    {
      x_unit.take_damage(damage);
    }
    public void damage_player(Player x_player)
    {
      x_player.take_damage(damage);
    }
    public void take_damage(int x_damage)
    {
      health_point -= x_damage;
    }
    /**
     * Moves by speed in the side's walking direction: right for 1, left for 2. A halted unit stays
     * put.
     */
    public void move(int x_number)
    {
      println("Player_" + x_number + ": Unit: move: ...");
      if (can_move)
      {
        if (x_number == 1) this.position_x += speed;
        if (x_number == 2) this.position_x -= speed;
      }
      println("Player_" + x_number + ": Unit: move: done");
    }

    public boolean is_dead()
    {
      if (health_point <= 0) return true;
      else
        return false;
    }
    public boolean collide(Collider x_collider, int x_number)
    {
      boolean result = false;
      if (this.collider.collide(x_collider, x_number))
      {
        result = true;
      }
      return result;
    }
    /**
     * The collider takes the position before this frame's move, while the animation gets the
     * position after it, so the box tested in the next Main.update trails the drawn sprite by one
     * step.
     */
    public void update(int x_number)
    {
      println("Player_" + x_number + ": Unit: update: ...");
      this.collider.set_position_x(position_x);
      this.collider.set_position_y(position_y);
      this.move(x_number);
      println("Player_" + x_number + ": Unit: update: done");
      // Halted and not attacking shows idle, halted and attacking shows attack with its sound, and
      // moving shows walk. Range damage in Main.update never sets is_attack, so a ranged unit
      // walks while it hits.
      if (can_move == false && is_attack == false)
      {
        animation.update("idle", position_x, position_y);
      }
      else
        if (can_move == false && is_attack == true)
        {
          animation.update("attack", position_x, position_y);
          if ( sound_attack.position() >= sound_attack.length() )
          {
            sound_attack.rewind();
          }
          sound_attack.play();
        }
      
      else
      if (can_move == true)
      {
        animation.update("walk", position_x, position_y);
      }

      // can_move is re-armed and is_attack cleared every frame, so a unit stays still or attacks
      // only while some check in Main.update keeps setting it frame after frame.
      can_move = true;
      is_attack = false;
    }
    /**
     * Draws the sprite, mirrored for player 2 by Animation.display, and a health bar 10 px above
     * it, scaled like the base bar.
     */
    public void display(int x_number)
    {
      println("Unit: display: ...");

      fill(255);

      animation.display(x_number);
      println("Unit: display: done");
      
      int health_bar_size_y = 8;
      int health_bar_position_y = health_bar_size_y + 2;
      int health_bar_actual = 0;
      int health_bar_position_x = 0;
      fill(255, 0, 0);
      if (x_number == 1)
      {
        // Example: a 36 px unit at 500 of 1000 HP gets an 18 px bar starting at its left edge.
        health_bar_actual = health_point * collider.get_size_x() / health_point_max;
        noStroke();
        rect(position_x, position_y - health_bar_position_y, health_bar_actual, health_bar_size_y);
      }
      else
      {
        health_bar_actual = health_point * collider.get_size_x() / health_point_max;
        health_bar_position_x = position_x + collider.get_size_x() - health_bar_actual;
        noStroke();
        rect(health_bar_position_x, position_y - health_bar_position_y, health_bar_actual, health_bar_size_y);
      }
    }
  }



  /**
   * ai_initialisation_done makes ai_initialisation run once per program run. create_unit and
   * create_turret are false while a new delay still has to be drawn.
   */
  boolean ai_initialisation_done = false;
  boolean create_unit = false;
  boolean create_turret = false;
  /**
   * Called once per game frame by game_loop. Two timers drive the AI: units every 130 to 179
   * frames and turrets every 1500 to 1999 frames, each with a random choice of 1 to 3. A full set
   * of turrets triggers the removal of a random one, and the AI advances a period when player 0
   * could afford to at an equal period.
   */
  public void ai(Main x_main)
  {
    if (!ai_initialisation_done)
    {
      ai_initialisation();
      ai_initialisation_done = true;
    }

    // Both counters advance before the checks, so a delay of 130 spawns on the 130th frame after
    // it was drawn.
    unit_delay_actual ++;
    turret_delay_actual ++;

    if (create_unit == false)
    {
      create_unit = true;
      unit_delay_actual = 0;
      // random returns a float below the upper bound and parseInt truncates it, giving 130 to 179.
      unit_delay = PApplet.parseInt(random(130, 180));
    }
    if (create_turret == false)
    {
      create_turret = true;
      turret_delay_actual = 0;
      turret_delay = PApplet.parseInt(random(1500, 2000));
    }

    // Clearing create_unit makes the next frame draw a fresh delay.
    if (unit_delay_actual >= unit_delay)
    {
      unit_delay_actual = 0;
      create_unit = false;
      // Gives 1, 2 or 3, one for each unit slot of the current period.
      unit_to_create = PApplet.parseInt(random(1, 4));
      create_unit(x_main, unit_to_create);
    }
    if (turret_delay_actual >= turret_delay)
    {
      turret_delay_actual = 0;
      create_turret = false;
      turret_to_create = PApplet.parseInt(random(1, 4));
      create_turret(x_main, turret_to_create);
    }
    // When all four slots are filled, one turret is removed. random(1, 4) yields 1 to 3, so the
    // top slot is never picked here.
    if (x_main.get_player(1).get_nb_turret() == x_main.get_player(1).get_nb_turret_limit())
    {
      turret_to_remove = PApplet.parseInt(random(1, x_main.get_player(1).get_nb_turret_limit()));
      x_main.get_player(1).remove_turret(turret_to_remove);
    }
    // Player 2's experience is refilled to 999999 every update, so add_period succeeds whenever it
    // is below period 6.
    if (x_main.get_player(0).get_exp() >= x_main.get_player(0).get_period_cost() && x_main.get_player(0).get_period() == x_main.get_player(1).get_period())
    {
      x_main.get_player(1).add_period();
    }
  }

  /**
   * Maps the AI's period and choice to a prototype. Player 2's money is refilled every update, so
   * the purchase check in add_unit passes for the costs set in initialisation.
   */
  public void create_unit(Main x_main, int x_unit)
  {
    if (x_main.get_player(1).get_period() == 1)
    {
      if (x_unit == 1) x_main.get_player(1).add_unit(unit_1);
      if (x_unit == 2) x_main.get_player(1).add_unit(unit_2);
      if (x_unit == 3) x_main.get_player(1).add_unit(unit_3);
    }

    if (x_main.get_player(1).get_period() == 2)
    {
      if (x_unit == 1) x_main.get_player(1).add_unit(unit_11);
      if (x_unit == 2) x_main.get_player(1).add_unit(unit_12);
      if (x_unit == 3) x_main.get_player(1).add_unit(unit_13);
    }

    if (x_main.get_player(1).get_period() == 3)
    {
      if (x_unit == 1) x_main.get_player(1).add_unit(unit_21);
      if (x_unit == 2) x_main.get_player(1).add_unit(unit_22);
      if (x_unit == 3) x_main.get_player(1).add_unit(unit_23);
    }

    if (x_main.get_player(1).get_period() == 4)
    {
      if (x_unit == 1) x_main.get_player(1).add_unit(unit_31);
      if (x_unit == 2) x_main.get_player(1).add_unit(unit_32);
      if (x_unit == 3) x_main.get_player(1).add_unit(unit_33);
    }

    if (x_main.get_player(1).get_period() == 5)
    {
      if (x_unit == 1) x_main.get_player(1).add_unit(unit_41);
      if (x_unit == 2) x_main.get_player(1).add_unit(unit_42);
      if (x_unit == 3) x_main.get_player(1).add_unit(unit_43);
    }

    if (x_main.get_player(1).get_period() == 6)
    {
      if (x_unit == 1) x_main.get_player(1).add_unit(unit_51);
      if (x_unit == 2) x_main.get_player(1).add_unit(unit_52);
      if (x_unit == 3) x_main.get_player(1).add_unit(unit_53);
    }
  }

  /**
   * Same mapping for turrets; add_turret does not charge player 2.
   */
  public void create_turret(Main x_main, int x_turret)
  {
    if (x_main.get_player(1).get_period() == 1)
    {
      if (x_turret == 1) x_main.get_player(1).add_turret(turret_1);
      if (x_turret == 2) x_main.get_player(1).add_turret(turret_2);
      if (x_turret == 3) x_main.get_player(1).add_turret(turret_3);
    }

    if (x_main.get_player(1).get_period() == 2)
    {
      if (x_turret == 1) x_main.get_player(1).add_turret(turret_11);
      if (x_turret == 2) x_main.get_player(1).add_turret(turret_12);
      if (x_turret == 3) x_main.get_player(1).add_turret(turret_13);
    }

    if (x_main.get_player(1).get_period() == 3)
    {
      if (x_turret == 1) x_main.get_player(1).add_turret(turret_21);
      if (x_turret == 2) x_main.get_player(1).add_turret(turret_22);
      if (x_turret == 3) x_main.get_player(1).add_turret(turret_23);
    }

    if (x_main.get_player(1).get_period() == 4)
    {
      if (x_turret == 1) x_main.get_player(1).add_turret(turret_31);
      if (x_turret == 2) x_main.get_player(1).add_turret(turret_32);
      if (x_turret == 3) x_main.get_player(1).add_turret(turret_33);
    }

    if (x_main.get_player(1).get_period() == 5)
    {
      if (x_turret == 1) x_main.get_player(1).add_turret(turret_41);
      if (x_turret == 2) x_main.get_player(1).add_turret(turret_42);
      if (x_turret == 3) x_main.get_player(1).add_turret(turret_43);
    }

    if (x_main.get_player(1).get_period() == 6)
    {
      if (x_turret == 1) x_main.get_player(1).add_turret(turret_51);
      if (x_turret == 2) x_main.get_player(1).add_turret(turret_52);
      if (x_turret == 3) x_main.get_player(1).add_turret(turret_53);
    }
  }

  /**
   * Zeroes the AI counters and choices before the first timer is drawn.
   */
  public void ai_initialisation()
  {
    unit_delay = 0;
    unit_delay_actual = 0;
    unit_to_create = 0;
    turret_to_create = 0;
    turret_to_remove = 0;
  }

  /**
   * Unit prototypes, three per period: unit_1..3 for period 1, then unit_11..13, unit_21..23 and
   * on to unit_51..53 for period 6. They are only copied by add_unit and read for the info panel.
   */
  Unit unit_1;
  Unit unit_2;
  Unit unit_3;

  Unit unit_11;
  Unit unit_12;
  Unit unit_13;

  Unit unit_21;
  Unit unit_22;
  Unit unit_23;

  Unit unit_31;
  Unit unit_32;
  Unit unit_33;

  Unit unit_41;
  Unit unit_42;
  Unit unit_43;

  Unit unit_51;
  Unit unit_52;
  Unit unit_53;

  /**
   * Turret prototypes with the same period grouping; add_turret copies their stats into sized,
   * placed turrets.
   */
  Turret turret_1;
  Turret turret_2;
  Turret turret_3;
  Turret turret_11;
  Turret turret_12;
  Turret turret_13;
  Turret turret_21;
  Turret turret_22;
  Turret turret_23;
  Turret turret_31;
  Turret turret_32;
  Turret turret_33;
  Turret turret_41;
  Turret turret_42;
  Turret turret_43;
  Turret turret_51;
  Turret turret_52;
  Turret turret_53;
  Player player_1;
  Player player_2;
  /**
   * Passed to Main, which keeps the array; index 0 is player_1 and index 1 is player_2.
   */
  Player[] tab_player = new Player[2];

  /**
   * A box whose owner sets its position each frame. collide is one-dimensional: it tests a single
   * probe point 10 px ahead of the front edge against the other box's horizontal span, ignoring y.
   * collide_total tests a centre point on both axes.
   */
  class Collider
  {
    private int position_x, position_y;
    /**
     * Scratch value overwritten on each collide call.
     */
    private int position_x_collision = 0;
    private int position_y_collision = 0;
    private int size_x, size_y;
    private int position_x_center;

    Collider(int x_size_x, int x_size_y)
    {
      size_x = x_size_x;
      size_y = x_size_y;
    }

    public int get_position_x()
    {
      return position_x;
    }
    public int get_position_y()
    {
      return position_y;
    }
    public int get_size_x()
    {
      return size_x;
    }
    public int get_size_y()
    {
      return size_y;
    }
    public void set_position_x(int x_position_x)
    {
      position_x = x_position_x;
    }
    public void set_position_y(int x_position_y)
    {
      position_y = x_position_y;
    }

    /**
     * Example with direction 1: a 36 px box at x 100 probes 146 and hits a box spanning 140 to
     * 176. With direction 2 the probe is at 90, and the edges count as inside.
     */
    public boolean collide(Collider x_collider, int x_number)
    {
      boolean result = false;
      if (x_number == 1)
      {
        position_x_collision = position_x + size_x + 10;
        if (position_x_collision >= x_collider.get_position_x() && position_x_collision <= (x_collider.get_position_x() + x_collider.get_size_x()))
        {
          result = true;
        }
      }
      if (x_number == 2)
      {
        position_x_collision = position_x - 10;
        if (position_x_collision >= x_collider.get_position_x() && position_x_collision <= (x_collider.get_position_x() + x_collider.get_size_x()))
        {
          result = true;
        }
      }

      return result;
    }

    /**
     * True only when this box's centre lies inside the other box on both axes. A 50 x 70 box at
     * (300, 400) has centre (325, 435), which lies inside a 36 x 60 box at (310, 420).
     */
    public boolean collide_total(Collider x_collider, int x_number)
    {
      boolean result = false;
      if (x_number == 1)
      {
        if (position_x + size_x/2 >= x_collider.get_position_x() && position_x + size_x/2 <= (x_collider.get_position_x() + x_collider.get_size_x()) &&
          position_y + size_y/2 >= x_collider.get_position_y() && position_y + size_y/2 <= (x_collider.get_position_y() + x_collider.get_size_y()))
        {
          result = true;
        }
      }
      return result;
    }
  }

  Button button_unit_1;
  Button button_unit_2;
  Button button_unit_3;
  Button button_turret_1;
  Button button_turret_2;
  Button button_turret_3;
  Button button_remove_turret;
  Button button_turret_add_max;
  Button button_remove_turret_1;
  Button button_remove_turret_2;
  Button button_remove_turret_3;
  Button button_remove_turret_4;
  Button button_add_period;
  Button button_power;
  Button button_display_unit;
  Button button_play;
  Button button_restart;
  Button button_how2play;
  Button button_close;
  Button button_previous_how2play;
  Button button_next_how2play;
  /**
   * False makes draw rerun initialisation the next time status is 0; pressing space sets it false
   * again.
   */
  boolean initialisation_done = false;
  /**
   * Toggled by button_remove_turret; while true, the four slot buttons next to the left base
   * respond to clicks.
   */
  boolean remove_turret_mode = false;

  /**
   * A clickable rectangle with either one image or six images, one per period. The constructor
   * resizes the images in place to the button size. The action methods forward to player 0, so
   * they serve only the human side.
   */
  class Button
  {
    private int position_x, position_y;
    private int size_x, size_y;
    private String name;
    private PImage[] button;
    Button(int x_position_x, int x_position_y, int x_size_x, int x_size_y, PImage[] x_button)
    {
      position_x = x_position_x;
      position_y = x_position_y;
      size_x = x_size_x;
      size_y = x_size_y;

      button = x_button;
      for (int i = 0; i < button.length; i++)
      {
        button[i].resize(size_x, size_y);
      }
    }

    public int get_position_x()
    {
      return position_x;
    }
    public int get_position_y()
    {
      return position_y;
    }
    public int get_size_x()
    {
      return size_x;
    }
    public int get_size_y()
    {
      return size_y;
    }
    /**
     * Edges are inclusive: a 60 px button at x 10 catches x from 10 to 70.
     */
    public boolean collide(int x_mouse_x, int x_mouse_y)
    {
      boolean result = false;

      if (x_mouse_x >= position_x && x_mouse_x <= position_x + size_x && x_mouse_y >= position_y && x_mouse_y <= position_y + size_y)
      {
        result = true;
      }
      return result;
    }

    public void add_unit(Main x_main, Unit x_unit)
    {
      x_main.get_player(0).add_unit(x_unit);
    }
    public void add_turret(Main x_main, Turret x_turret)
    {
      x_main.get_player(0).add_turret(x_turret);
    }
    /**
     * Ignores a slot above the current turret count, so clicking an empty slot button does
     * nothing.
     */
    public void remove_turret(Main x_main, int x_turret)
    {
      if (x_turret <= x_main.get_player(0).get_nb_turret())
        x_main.get_player(0).remove_turret(x_turret);
    }
    public void add_turret_max(Main x_main)
    {
      x_main.get_player(0).add_turret_max();
    }
    public void add_period(Main x_main)
    {
      x_main.get_player(0).add_period();
    }
    public void power(Main x_main)
    {
      x_main.get_player(0).power();
    }

    /**
     * A single image is always drawn. Six images are chosen by player 0's period through the
     * shared main. On the how-to-play screen image 0 is drawn again.
     */
    public void display()
    {
      fill(200, 100, 100);
      if (button.length == 1)
      {
        image(button[0], position_x, position_y);
      }
      if (main.get_player(0).get_period() == 1 && button.length > 1)
      {
        image(button[0], position_x, position_y);
      }
      if (main.get_player(0).get_period() == 2 && button.length > 1)
      {
        image(button[1], position_x, position_y);
      }
      if (main.get_player(0).get_period() == 3 && button.length > 1)
      {
        image(button[2], position_x, position_y);
      }
      if (main.get_player(0).get_period() == 4 && button.length > 1)
      {
        image(button[3], position_x, position_y);
      }
      if (main.get_player(0).get_period() == 5 && button.length > 1)
      {
        image(button[4], position_x, position_y);
      }
      if (main.get_player(0).get_period() == 6 && button.length > 1)
      {
        image(button[5], position_x, position_y);
      }
      if (status == 3)
      {
        image(button[0], position_x, position_y);
      }
    }

    /**
     * Draws the info panel first, then writes the stats of the prototype that the hovered button
     * would buy at player 0's current period.
     */
    public void display_unit(Main x_main, int x_unit, Button x_button)
    {
      x_button.display();

      fill(0);
      textSize(12);
      int period_player = x_main.get_player(0).get_period();
      if (period_player == 1)
      {
        if (x_unit == 1) display_x_unit(unit_1, x_button);
        if (x_unit == 2) display_x_unit(unit_2, x_button);
        if (x_unit == 3) display_x_unit(unit_3, x_button);
      }
      if (period_player == 2)
      {
        if (x_unit == 1) display_x_unit(unit_11, x_button);
        if (x_unit == 2) display_x_unit(unit_12, x_button);
        if (x_unit == 3) display_x_unit(unit_13, x_button);
      }
      if (period_player == 3)
      {
        if (x_unit == 1) display_x_unit(unit_21, x_button);
        if (x_unit == 2) display_x_unit(unit_22, x_button);
        if (x_unit == 3) display_x_unit(unit_23, x_button);
      }
      if (period_player == 4)
      {
        if (x_unit == 1) display_x_unit(unit_31, x_button);
        if (x_unit == 2) display_x_unit(unit_32, x_button);
        if (x_unit == 3) display_x_unit(unit_33, x_button);
      }
      if (period_player == 5)
      {
        if (x_unit == 1) display_x_unit(unit_41, x_button);
        if (x_unit == 2) display_x_unit(unit_42, x_button);
        if (x_unit == 3) display_x_unit(unit_43, x_button);
      }
      if (period_player == 6)
      {
        if (x_unit == 1) display_x_unit(unit_51, x_button);
        if (x_unit == 2) display_x_unit(unit_52, x_button);
        if (x_unit == 3) display_x_unit(unit_53, x_button);
      }
    }

    private void display_x_unit(Unit x_unit, Button x_button)
    {
      textFont(myFont);
      textSize(18);
      text("name: " + x_unit.get_name(), x_button.get_position_x() + 10, x_button.get_position_y() + 25);
      text("health point: " + x_unit.get_health_point(), x_button.get_position_x() + 10, x_button.get_position_y() + 50);
      text("damage: " + x_unit.get_damage(), x_button.get_position_x() + 10, x_button.get_position_y() + 75);
      text("cost: " + x_unit.get_cost(), x_button.get_position_x() + 10, x_button.get_position_y() + 100);
    }

    /**
     * Same as display_unit, but lists turret stats, with range in place of health.
     */
    public void display_turret(Main x_main, int x_turret, Button x_button)
    {
      x_button.display();

      fill(0);
      textSize(12);
      int period_player = x_main.get_player(0).get_period();
      if (period_player == 1)
      {
        if (x_turret == 1) display_x_turret(turret_1, x_button);
        if (x_turret == 2) display_x_turret(turret_2, x_button);
        if (x_turret == 3) display_x_turret(turret_3, x_button);
      }
      if (period_player == 2)
      {
        if (x_turret == 1) display_x_turret(turret_11, x_button);
        if (x_turret == 2) display_x_turret(turret_12, x_button);
        if (x_turret == 3) display_x_turret(turret_13, x_button);
      }
      if (period_player == 3)
      {
        if (x_turret == 1) display_x_turret(turret_21, x_button);
        if (x_turret == 2) display_x_turret(turret_22, x_button);
        if (x_turret == 3) display_x_turret(turret_23, x_button);
      }
      if (period_player == 4)
      {
        if (x_turret == 1) display_x_turret(turret_31, x_button);
        if (x_turret == 2) display_x_turret(turret_32, x_button);
        if (x_turret == 3) display_x_turret(turret_33, x_button);
      }
      if (period_player == 5)
      {
        if (x_turret == 1) display_x_turret(turret_41, x_button);
        if (x_turret == 2) display_x_turret(turret_42, x_button);
        if (x_turret == 3) display_x_turret(turret_43, x_button);
      }
      if (period_player == 6)
      {
        if (x_turret == 1) display_x_turret(turret_51, x_button);
        if (x_turret == 2) display_x_turret(turret_52, x_button);
        if (x_turret == 3) display_x_turret(turret_53, x_button);
      }
    }

    private void display_x_turret(Turret x_turret, Button x_button)
    {
      textFont(myFont);
      textSize(18);
      text("name: " + x_turret.get_name(), x_button.get_position_x() + 10, x_button.get_position_y() + 25);
      text("range: " + x_turret.get_range(), x_button.get_position_x() + 10, x_button.get_position_y() + 50);
      text("damage: " + x_turret.get_damage(), x_button.get_position_x() + 10, x_button.get_position_y() + 75);
      text("cost: " + x_turret.get_cost(), x_button.get_position_x() + 10, x_button.get_position_y() + 100);
    }
  }

  /**
   * mouse_click is set by mouseClicked and cleared by reset at the end of every draw, so a click
   * is seen by one frame. mouse_x and mouse_y are sampled in reset. The key flags stay true while
   * their key is held.
   */
  boolean mouse_click = false;
  int mouse_x, mouse_y;
  boolean input_space = false;
  boolean input_a = false;
  boolean input_p = false;

  int status = 0; // 0 = menu / 1 = game / 2 = restart / 3 = how2play
  public void mouseClicked()
  {
    mouse_click = true;
  }
  public void keyPressed()
  {
    if (key == ' ')
    {
      input_space = true;
    }
    if (key == 'a')
    {
      input_a = true;
    }
    if (key == 'p')
    {
      input_p = true;
    }
  }
  public void keyReleased()
  {
    if (key == ' ')
    {
      input_space = false;
    }
    if (key == 'a')
    {
      input_a = false;
    }
    if (key == 'p')
    {
      input_p = false;
    }
  }
  /**
   * Runs last in draw. Sampling the mouse here means the next frame's handlers use the position
   * from the end of this frame.
   */
  public void reset()
  {
    set_cursor_hand = false;
    mouse_click = false;
    mouse_x = mouseX;
    mouse_y = mouseY;
  }

  /**
   * Absolute horizontal difference: positions 920 and 1220 give 300.
   */
  public int distance(int x_position_1, int x_position_2)
  {
    int result = 0;
    result = x_position_2 - x_position_1;
    if (result < 0)
    {
      result *= -1;
    }
    return result;
  }


  PImage cursor_image;

  // GAME

  int unit_delay;
  /**
   * The AI timers and choices, zeroed by ai_initialisation and driven by ai.
   */
  int unit_delay_actual;
  int turret_delay;
  int turret_delay_actual;
  int unit_to_create;
  int turret_to_create;
  int turret_to_remove;

  /**
   * frame only numbers the log lines. animation_speed is the number of updates per sprite frame:
   * 20 gives 3 frames per second at 60 frames per second.
   */
  int frame = 0;
  int animation_speed = 20;

  /**
   * Four frame sequences (idle, walk, attack, die), one shared tick counter and a current index
   * per state. update selects a state and advances it, and display draws that state's current
   * frame. Switching state keeps both the tick count and each state's index.
   */
  class Animation
  {
    int position_x = 0;
    int position_y = 0;

    PImage[] tab_animation_idle;
    int nb_animation_idle_actual;
    int nb_animation_idle;

    PImage[] tab_animation_walk;
    int nb_animation_walk_actual;
    int nb_animation_walk;

    PImage[] tab_animation_attack;
    int nb_animation_attack_actual;
    int nb_animation_attack;

    PImage[] tab_animation_die;
    int nb_animation_die_actual;
    int nb_animation_die;

    String animation_actual = "idle";
    int animation_speed_actual = 0;

    public void set_animation_idle(PImage[] x_tab_animation, int x_nb_animation)
    {      
      tab_animation_idle = x_tab_animation;
      nb_animation_idle = x_nb_animation;
    }
    public void set_animation_walk(PImage[] x_tab_animation, int x_nb_animation)
    {
      tab_animation_walk = x_tab_animation;
      nb_animation_walk = x_nb_animation;
    }
    public void set_animation_attack(PImage[] x_tab_animation, int x_nb_animation)
    {
      tab_animation_attack = x_tab_animation;
      nb_animation_attack = x_nb_animation;
    }
    public void set_animation_die(PImage[] x_tab_animation, int x_nb_animation)
    {
      tab_animation_die = x_tab_animation;
      nb_animation_die = x_nb_animation;
    }

    /**
     * Resizes every frame in place; add_unit and add_turret call it so the sprites match the
     * collider or turret size.
     */
    public void resize_animation(int x_size_x, int x_size_y)
    {
      for (int i = 0; i < nb_animation_idle; i++)
      {
        tab_animation_idle[i].resize(x_size_x, x_size_y);
      }
      for (int i = 0; i < nb_animation_walk; i++)
      {
        tab_animation_walk[i].resize(x_size_x, x_size_y);
      }
      for (int i = 0; i < nb_animation_attack; i++)
      {
        tab_animation_attack[i].resize(x_size_x, x_size_y);
      }
      for (int i = 0; i < nb_animation_die; i++)
      {
        tab_animation_die[i].resize(x_size_x, x_size_y);
      }
    }
    /**
     * The state names are compared with ==, which matches here because every caller passes a
     * string literal and Java interns equal literals. The tick counts to animation_speed, and on
     * reaching it resets and advances the frame, wrapping at the frame count: a 4-frame walk
     * changes frame every 20 updates and loops every 80.
     */
    public void update(String x_animation, int x_position_x, int x_position_y)
    {
      animation_actual = x_animation;
      position_x = x_position_x;
      position_y = x_position_y;
      if (animation_actual == "idle")
      {
        if (animation_speed_actual < animation_speed)
        {
          animation_speed_actual ++;
        }
        if (animation_speed_actual == animation_speed)
        {
          animation_speed_actual = 0;
          nb_animation_idle_actual ++;
        }

        if (nb_animation_idle_actual == nb_animation_idle)
        {
          nb_animation_idle_actual = 0;
        }
      }
      if (animation_actual == "walk")
      {
        if (animation_speed_actual < animation_speed)
        {
          animation_speed_actual ++;
        }
        if (animation_speed_actual == animation_speed)
        {
          animation_speed_actual = 0;
          nb_animation_walk_actual ++;
        }

        if (nb_animation_walk_actual == nb_animation_walk)
        {
          nb_animation_walk_actual = 0;
        }
      }
      if (animation_actual == "attack")
      {
        if (animation_speed_actual < animation_speed)
        {
          animation_speed_actual ++;
        }
        if (animation_speed_actual == animation_speed)
        {
          animation_speed_actual = 0;
          nb_animation_attack_actual ++;
        }

        if (nb_animation_attack_actual == nb_animation_attack)
        {
          nb_animation_attack_actual = 0;
        }
      }
      if (animation_actual == "die")
      {
        if (animation_speed_actual < animation_speed)
        {
          animation_speed_actual ++;
        }
        if (animation_speed_actual == animation_speed)
        {
          animation_speed_actual = 0;
          nb_animation_die_actual ++;
        }

        if (nb_animation_die_actual == nb_animation_die)
        {
          nb_animation_die_actual = 0;
        }
      }
    }
    /**
     * For player 2 the sprite is mirrored: translating by x plus the image width, then scaling x
     * by -1 and drawing at 0, covers the same box facing the other way. pushMatrix and popMatrix
     * keep the flip from leaking into later drawing.
     */
    public void display(int x_number)
    {
      if (animation_actual == "idle")
      {
        if (x_number == 2)
        {
          pushMatrix();
          translate(position_x + tab_animation_idle[nb_animation_idle_actual].width, position_y);
          scale(-1, 1);
          image(tab_animation_idle[nb_animation_idle_actual], 0, 0);
          popMatrix();
        }
        else image(tab_animation_idle[nb_animation_idle_actual], position_x, position_y);
      }
      if (animation_actual == "walk")
      {
        if (x_number == 2)
        {
          pushMatrix();
          translate(position_x + tab_animation_walk[nb_animation_walk_actual].width, position_y);
          scale(-1, 1);
          image(tab_animation_walk[nb_animation_walk_actual], 0, 0);
          popMatrix();
        }
        else image(tab_animation_walk[nb_animation_walk_actual], position_x, position_y);
      }
      if (animation_actual == "attack")
      {
        if (x_number == 2)
        {
          pushMatrix();
          translate(position_x + tab_animation_attack[nb_animation_attack_actual].width, position_y);
          scale(-1, 1);
          image(tab_animation_attack[nb_animation_attack_actual], 0, 0);
          popMatrix();
        }
        else 
          image(tab_animation_attack[nb_animation_attack_actual], position_x, position_y);
      }
      if (animation_actual == "die")
      {
        if (x_number == 2)
        {
          pushMatrix();
          translate(position_x + tab_animation_die[nb_animation_die_actual].width, position_y);
          scale(-1, 1);
          image(tab_animation_die[nb_animation_die_actual], 0, 0);
          popMatrix();
        }
        else 
          image(tab_animation_die[nb_animation_die_actual], position_x, position_y);
      }
    }
  }


  /**
   * Created in initialisation and recreated by the load_* methods after a close; draw rewinds
   * main_music and menu_music when they reach their end.
   */
  AudioPlayer main_music;
  AudioPlayer menu_music;
  AudioPlayer endgame_music1;
  AudioPlayer endgame_music2;

  // makes the debug key 'p' act once per press
  boolean push = false;

  /**
   * One frame of play. The debug period key is handled first; clicks are handled only while the
   * match runs; then ai and Main.update. When the match has ended, units are cleared and status
   * moves to 2. The quit keys, drawing, hover panels, music and the remove-mode overlay follow.
   */
  public void game_loop()
  {
    frame++;
    println("frame: " + frame);

    background(150);

    // push turns a held 'p' into one step. Player 0's period is raised directly, without cost or
    // health doubling, while player 2 goes through add_period.
    if (input_p && !push)
    {
      if (main.get_player(0).period < main.get_player(0).period_max)
      {
        main.get_player(0).period ++;
      }
      if (main.get_player(1).period < main.get_player(1).period_max)
      {
        main.get_player(1).add_period();
      }
      push = true;
    }
    if (!input_p)
    {
      push = false;
    }

    if (!main.get_is_finished())
    {
      // A click is seen for one frame only. Each unit or turret button buys the prototype that
      // matches player 0's period.
      if (mouse_click)
      {
        if (button_unit_1.collide(mouse_x, mouse_y))
        {
          if (main.get_player(0).get_period() == 1) button_unit_1.add_unit(main, unit_1);
          if (main.get_player(0).get_period() == 2) button_unit_1.add_unit(main, unit_11);
          if (main.get_player(0).get_period() == 3) button_unit_1.add_unit(main, unit_21);
          if (main.get_player(0).get_period() == 4) button_unit_1.add_unit(main, unit_31);
          if (main.get_player(0).get_period() == 5) button_unit_1.add_unit(main, unit_41);
          if (main.get_player(0).get_period() == 6) button_unit_1.add_unit(main, unit_51);
        }
        if (button_unit_2.collide(mouse_x, mouse_y))
        {
          if (main.get_player(0).get_period() == 1) button_unit_2.add_unit(main, unit_2);
          if (main.get_player(0).get_period() == 2) button_unit_2.add_unit(main, unit_12);
          if (main.get_player(0).get_period() == 3) button_unit_2.add_unit(main, unit_22);
          if (main.get_player(0).get_period() == 4) button_unit_2.add_unit(main, unit_32);
          if (main.get_player(0).get_period() == 5) button_unit_2.add_unit(main, unit_42);
          if (main.get_player(0).get_period() == 6) button_unit_2.add_unit(main, unit_52);
        }
      if (button_unit_3.collide(mouse_x, mouse_y))
      {
        if (main.get_player(0).get_period() == 1) button_unit_3.add_unit(main, unit_3);
        if (main.get_player(0).get_period() == 2) button_unit_3.add_unit(main, unit_13);
        if (main.get_player(0).get_period() == 3) button_unit_3.add_unit(main, unit_23);
        if (main.get_player(0).get_period() == 4) button_unit_3.add_unit(main, unit_33);
        if (main.get_player(0).get_period() == 5) button_unit_3.add_unit(main, unit_43);
        if (main.get_player(0).get_period() == 6) button_unit_3.add_unit(main, unit_53);
      }
      if (button_turret_1.collide(mouse_x, mouse_y))
      {
        if (main.get_player(0).get_period() == 1) button_turret_1.add_turret(main, turret_1);
        if (main.get_player(0).get_period() == 2) button_turret_1.add_turret(main, turret_11);
        if (main.get_player(0).get_period() == 3) button_turret_1.add_turret(main, turret_21);
        if (main.get_player(0).get_period() == 4) button_turret_1.add_turret(main, turret_31);
        if (main.get_player(0).get_period() == 5) button_turret_1.add_turret(main, turret_41);
        if (main.get_player(0).get_period() == 6) button_turret_1.add_turret(main, turret_51);
      }
      if (button_turret_2.collide(mouse_x, mouse_y))
      {
        if (main.get_player(0).get_period() == 1) button_turret_2.add_turret(main, turret_2);
        if (main.get_player(0).get_period() == 2) button_turret_2.add_turret(main, turret_12);
        if (main.get_player(0).get_period() == 3) button_turret_2.add_turret(main, turret_22);
        if (main.get_player(0).get_period() == 4) button_turret_2.add_turret(main, turret_32);
        if (main.get_player(0).get_period() == 5) button_turret_2.add_turret(main, turret_42);
        if (main.get_player(0).get_period() == 6) button_turret_2.add_turret(main, turret_52);
      }
      if (button_turret_3.collide(mouse_x, mouse_y))
      {
        if (main.get_player(0).get_period() == 1) button_turret_3.add_turret(main, turret_3);
        if (main.get_player(0).get_period() == 2) button_turret_3.add_turret(main, turret_13);
        if (main.get_player(0).get_period() == 3) button_turret_3.add_turret(main, turret_23);
        if (main.get_player(0).get_period() == 4) button_turret_3.add_turret(main, turret_33);
        if (main.get_player(0).get_period() == 5) button_turret_3.add_turret(main, turret_43);
        if (main.get_player(0).get_period() == 6) button_turret_3.add_turret(main, turret_53);
      }
      // The slot buttons sit beside the left base, with button 1 lowest: y 540, 480, 420 and 360
      // at 720 px. Button 1 removes the first turret, which is stacked lowest by Player.update.
      if (remove_turret_mode)
      {
        if (button_remove_turret_1.collide(mouse_x, mouse_y))
        {
          button_remove_turret_1.remove_turret(main, 1);
        }
        if (button_remove_turret_2.collide(mouse_x, mouse_y))
        {
          button_remove_turret_2.remove_turret(main, 2);
        }
        if (button_remove_turret_3.collide(mouse_x, mouse_y))
        {
          button_remove_turret_3.remove_turret(main, 3);
        }
        if (button_remove_turret_4.collide(mouse_x, mouse_y))
        {
          button_remove_turret_4.remove_turret(main, 4);
        }
      }
      // Tested after the slot buttons, so the click that turns the mode on cannot also remove a
      // turret.
      if (button_remove_turret.collide(mouse_x, mouse_y))
      {
        if (!remove_turret_mode)
        {
          remove_turret_mode = true;
        }
        else
        {
          remove_turret_mode = false;
        }
      }
      if (button_add_period.collide(mouse_x, mouse_y))
      {
        button_add_period.add_period(main);
      }
      if (button_turret_add_max.collide(mouse_x, mouse_y))
      {
        button_turret_add_max.add_turret_max(main);
      }
      if (button_power.collide(mouse_x, mouse_y))
      {
        button_power.power(main);
      }
    }

    // ai
    ai(main);

    // Runs after the clicks and ai, so new units and turrets take part in this frame's combat.
    main.update();
  } else
  {
    // Runs on the frame the match ends; status becomes 2 here, so game_loop does not run again.
    // Removing units also closes their sound players.
    main.remove_all_unit();

    if (main.get_player(0).get_health_point() <= 0)
    {
      status = 2;
      load_lose_music();
    }
    if (main.get_player(1).get_health_point() <= 0)
    {
      status = 2;
      load_win_music();
    }

    main_music.close();
  }
  // Space forces a full rebuild the next time the menu is shown.
  if (input_space)
  {
    initialisation_done = false;
  }
  // 'a' quits: closes the game music, stops Minim and exits the sketch.
  if (input_a)
  {
    main_music.close();
    minim.stop();
    super.stop();
    exit();
  }

  // Drawing comes after all updates, so the frame shows this frame's state. The power button is
  // not in the list below; display_interface draws its image.
  main.display();
  
  
  button_unit_1.display();
  button_unit_2.display();
  button_unit_3.display();
  button_turret_1.display();
  button_turret_2.display();
  button_turret_3.display();
  button_remove_turret.display();
  button_turret_add_max.display();
  button_add_period.display();
  button_display_unit.display();
  
  
  // Hovering a purchase button shows its stats on the info panel, drawn after the buttons so the
  // text lies on top.
  if (button_unit_1.collide(mouse_x, mouse_y))
  {
    button_unit_1.display_unit(main, 1, button_display_unit);
  }
  if (button_unit_2.collide(mouse_x, mouse_y))
  {
    button_unit_2.display_unit(main, 2, button_display_unit);
  }
  if (button_unit_3.collide(mouse_x, mouse_y))
  {
    button_unit_3.display_unit(main, 3, button_display_unit);
  }
  if (button_turret_1.collide(mouse_x, mouse_y))
  {
    button_turret_1.display_turret(main, 1, button_display_unit);
  }
  if (button_turret_2.collide(mouse_x, mouse_y))
  {
    button_turret_2.display_turret(main, 2, button_display_unit);
  }
  if (button_turret_3.collide(mouse_x, mouse_y))
  {
    button_turret_3.display_turret(main, 3, button_display_unit);
  }

  // Called every frame; draw rewinds the music when it reaches the end, so it loops.
  main_music.play();

  // A translucent red cover over the left base shows that remove mode is on.
  if (remove_turret_mode)
  {
    fill(255, 0, 0, 50);
    noStroke();
    rect(main.get_player(0).get_position_x(), main.get_player(0).get_position_y(), main.get_player(0).get_collider().get_size_x(), main.get_player(0).get_collider().get_size_y());
  }
}

/**
 * Play switches to the game, closing the menu music and loading the game track. How to play
 * switches to status 3. Both buttons request the hand cursor on hover.
 */
public void menu_loop()
{
  main.display_menu();
  button_play.display();
  button_how2play.display();
  if (button_play.collide(mouse_x, mouse_y) || button_how2play.collide(mouse_x, mouse_y))
  {
    set_cursor_hand = true;
  }
  if (button_play.collide(mouse_x, mouse_y) && mouse_click)
  {
    status = 1;
    menu_music.close();
    load_game_music();
  }
  if (button_how2play.collide(mouse_x, mouse_y) && mouse_click)
  {
    status = 3;
  }
  menu_music.play();
}

/**
 * Plays the winning or losing track by player_win. Clicking restart returns to the menu, reloads
 * the menu music, closes the end track and resets both players and Main.
 */
public void endgame_loop()
{
  button_restart.display();

  main.display_restart();

  if (main.get_player_win() == 1)
  {
    endgame_music1.play();
    if (button_restart.collide(mouse_x, mouse_y))
    {
      set_cursor_hand = true;
      if (mouse_click)
      {
        status = 0;
        load_menu_music();
        endgame_music1.close();
        reset_game();
      }
    }
  }
  if (main.get_player_win() == 2)
  {
    endgame_music2.play();
    if (button_restart.collide(mouse_x, mouse_y))
    {
      set_cursor_hand = true;
      if (mouse_click)
      {
        status = 0;
        load_menu_music();
        endgame_music2.close();
        reset_game();
      }
    }
  }
}

/**
 * The close button returns to the menu; the page state in Main is kept for the next visit.
 */
public void how2play_loop()
{
  main.display_how2play();

  button_close.display();

  if (button_close.collide(mouse_x, mouse_y))
  {
    set_cursor_hand = true;
  }
  if (button_close.collide(mouse_x, mouse_y) && mouse_click)
  {
    status = 0;
  }
}

/**
 * Set by the loops while a clickable item is hovered, read by set_cursor, then cleared by reset in
 * the same draw, so the hand shows only during the hover.
 */
boolean set_cursor_hand = false;
public void set_cursor()
{
  if (set_cursor_hand)
  {
    cursor(HAND);
  } else cursor(cursor_image);
}

/**
 * Both players restart with 1000 health, lower than the 2000 given at construction. The AI's money
 * argument only matters until its first update refills it.
 */
public void reset_game()
{
  main.get_player(0).reset(1000, 1000);
  main.get_player(1).reset(1000, 99999999);
  main.reset();
}

/**
 * The current game track is closed before a new one is opened, so main_music must already hold a
 * player; initialisation creates it.
 */
public void load_game_music()
{
  main_music.close();
  main_music = minim.loadFile("Music/Game_music3.mp3");
  main_music.setGain(-10);
}

/**
 * Opens a new menu track; menu_loop closed the previous one when the game started.
 */
public void load_menu_music()
{
  menu_music = minim.loadFile("Music/Menu_music.mp3");
  menu_music.setGain(-10);
}

/**
 * Closes the existing win track and opens it again, so it starts from the beginning.
 */
public void load_win_music()
{
  endgame_music1.close();
  endgame_music1 = minim.loadFile("Music/Endgame_music1.mp3");
  endgame_music1.setGain(-10);
}

public void load_lose_music()
{
  endgame_music2.close();
  endgame_music2 = minim.loadFile("Music/Endgame_music2.mp3");
  endgame_music2.setGain(-10);
}

/**
 * Clears the screen and runs the loop for the current status. The first menu frame runs
 * initialisation, so every object exists before anything reads it. Music looping, the cursor and
 * reset come last, in every status.
 */
public void draw()
{
  background(255);
  if (status == 0)
  {
    if (!initialisation_done)
    {
      initialisation();
      initialisation_done = true;
    }
    menu_loop();
  }

  if (status == 1)
  {
    game_loop();
  }
  if (status == 2)
  {
    endgame_loop();
  }
  if (status == 3)
  {
    how2play_loop();
  }
  // Runs in every status, so both music players must exist from the first frame on, which the
  // status 0 initialisation guarantees.
  if (main_music.position() >= main_music.length() )
  {
    main_music.rewind();
  }
  if (menu_music.position() >= menu_music.length() )
  {
    menu_music.rewind();
  }

  set_cursor();
  reset();
}

/**
 * Builds everything from the window size. Integer division happens first, so at 1280 x 720 every
 * percentage uses 12 px and 7 px steps: 10 percent of the width is 120, and 25 percent of the
 * height is 175.
 */
public void initialisation()
{
  screen_size_x = width;
  screen_size_y = height;

  frame_rate = 60;

  cursor_image = loadImage("Interface/cursor.png");

  myFont = createFont("Modenine.TTF", 20);

  // -------------------------------------------------
  // UNIT
  int unit_size_x = screen_size_x / 100 * 3;
  // At 1280 px, screen_size_x / 100 is 12, so a unit is 36 x 60 px and a large unit 96 x 84 px.
  int unit_size_y = screen_size_x / 100 * 5;
  // Large units use 96 x 84 px colliders; units in later periods may use the small size instead.
  int large_unit_size_y = screen_size_x / 100 * 7;
  int large_unit_size_x = screen_size_x / 100 * 8;

  // Arguments after the collider: health, damage, speed in px per frame, range in px, cost,
  // display name, sound file and animation folder. Range 10 marks melee units and 300 ranged ones.
  unit_1 = new Unit(new Collider(unit_size_x, unit_size_y), 1000, 3, 5, 10, 50, "Clubman", "unit_1_attack_sound", "Unit_1");
  unit_2 = new Unit(new Collider(unit_size_x, unit_size_y), 1500, 2, 4, 300, 150, "Slingshotman", "shot_1_sound_effect", "Unit_2");
  unit_3 = new Unit(new Collider(large_unit_size_x, large_unit_size_y), 1900, 6, 3, 100, 300, "Dino", "animal_1_sound_effect", "Unit_3");

  unit_11 = new Unit(new Collider(unit_size_x, unit_size_y), 2000, 6, 5, 10, 200, "Hoplite", "sword_1_sound_effect", "Unit_11");
  unit_12 = new Unit(new Collider(unit_size_x, unit_size_y), 2500, 4, 4, 300, 400, "Spearman", "sword_1_sound_effect", "Unit_12");
  unit_13 = new Unit(new Collider(large_unit_size_x, large_unit_size_y), 2900, 9, 3, 100, 650, "Elephant", "animal_1_sound_effect", "Unit_13");

  unit_21 = new Unit(new Collider(unit_size_x, unit_size_y), 3000, 9, 5, 10, 400, "Knight", "sword_1_sound_effect", "Unit_21");
  unit_22 = new Unit(new Collider(unit_size_x, unit_size_y), 3500, 6, 4, 300, 600, "Crossbowman", "shot_1_sound_effect", "Unit_22");
  unit_23 = new Unit(new Collider(large_unit_size_x, large_unit_size_y), 3900, 12, 3, 100, 850, "Horseman", "sword_1_sound_effect", "Unit_23");

  unit_31 = new Unit(new Collider(unit_size_x, unit_size_y), 4000, 18, 5, 10, 800, "Dueler", "sword_1_sound_effect", "Unit_31");
  unit_32 = new Unit(new Collider(unit_size_x, unit_size_y), 4500, 15, 4, 300, 1200, "Rifleman", "shot_2_sound_effect", "Unit_32");
  unit_33 = new Unit(new Collider(unit_size_x, unit_size_y), 4900, 21, 3, 100, 1650, "Gunner", "shot_2_sound_effect", "Unit_33");

  unit_41 =  new Unit(new Collider(unit_size_x, unit_size_y), 5000, 21, 5, 10, 1600, "Melee Infantry", "unit_1_attack_sound", "Unit_41");
  unit_42 =  new Unit(new Collider(unit_size_x, unit_size_y), 5500, 15, 4, 300, 1900, "Infantry", "shot_2_sound_effect", "Unit_42");
  unit_43 =  new Unit(new Collider(large_unit_size_x, large_unit_size_y), 5900, 24, 3, 100, 2400, "Tank", "t_canon_2_sound_effect", "Unit_43");

  unit_51 =  new Unit(new Collider(unit_size_x, unit_size_y), 6000, 35, 5, 10, 2200, "Laser Blade", "laser_1_sound_effect", "Unit_51");
  unit_52 =  new Unit(new Collider(unit_size_x, unit_size_y), 8000, 28, 4, 300, 2600, "Blaster", "laser_1_sound_effect", "Unit_52");
  unit_53 =  new Unit(new Collider(unit_size_x, unit_size_y), 20000, 40, 3, 100, 4000, "Super Soldier", "laser_2_sound_effect", "Unit_53");

  // -------------------------------------------------
  // TURRET
  // Arguments after the four zeros: damage, range, cost, name, sound, animation folder. Position
  // and size come from add_turret.
  turret_1 = new Turret(0, 0, 0, 0, 1, 200, 200, "Slingshot", "turret_1_attack_sound", "Turret_1");
  turret_2 = new Turret(0, 0, 0, 0, 2, 250, 400, "Eggs catapult", "t_shot_1_sound_effect", "Turret_2");
  turret_3 = new Turret(0, 0, 0, 0, 3, 300, 500, "Bones catapult", "t_shot_1_sound_effect", "Turret_3");

  turret_11 = new Turret(0, 0, 0, 0, 2, 200, 400, "Onager", "t_shot_1_sound_effect", "Turret_11");
  turret_12 = new Turret(0, 0, 0, 0, 3, 250, 500, "Catapult", "t_shot_1_sound_effect", "Turret_12");
  turret_13 = new Turret(0, 0, 0, 0, 4, 300, 800, "Mangonel", "t_shot_1_sound_effect", "Turret_13");

  turret_21 = new Turret(0, 0, 0, 0, 3, 200, 400, "Boiled oil", "turret_1_attack_sound", "Turret_21");
  turret_22 = new Turret(0, 0, 0, 0, 4, 250, 500, "Trebuchet", "t_shot_1_sound_effect", "Turret_22");
  turret_23 = new Turret(0, 0, 0, 0, 5, 300, 800, "Scorpio", "t_shot_1_sound_effect", "Turret_23");

  turret_31 = new Turret(0, 0, 0, 0, 4, 200, 400, "Small Cannon", "t_canon_1_sound_effect", "Turret_31");
  turret_32 = new Turret(0, 0, 0, 0, 5, 250, 500, "Medium Cannon", "t_canon_1_sound_effect", "Turret_32");
  turret_33 = new Turret(0, 0, 0, 0, 6, 300, 800, "Large Cannon", "t_canon_2_sound_effect", "Turret_33");

  turret_41 = new Turret(0, 0, 0, 0, 5, 200, 400, "Machine gun", "t_rifle_1_sound_effect", "Turret_41");
  turret_42 = new Turret(0, 0, 0, 0, 6, 250, 500, "Small Rocket", "t_canon_1_sound_effect", "Turret_42");
  turret_43 = new Turret(0, 0, 0, 0, 7, 300, 800, "Large Rocket", "t_canon_2_sound_effect", "Turret_43");

  turret_51 = new Turret(0, 0, 0, 0, 6, 200, 400, "Titanium Shooter", "t_laser_1_sound_effect", "Turret_51");
  turret_52 = new Turret(0, 0, 0, 0, 7, 250, 500, "Laser Cannon", "t_laser_1_sound_effect", "Turret_52");
  turret_53 = new Turret(0, 0, 0, 0, 8, 300, 800, "Ion Ray", "t_laser_2_sound_effect", "Turret_53");

  // -------------------------------------------------
  // PLAYER
  int player_1_size_x = screen_size_x / 100 * 10;
  // The base is 120 x 175 px with its top at the vertical middle, y 360, at the default size.
  int player_1_size_y = screen_size_y / 100 * 25;
  int player_1_position_x = 0;
  int player_1_position_y = screen_size_y / 2;
  int player_1_health_point = 2000;
  int player_1_money = 1000;

  // One base image per period, indexed by period - 1; Player resizes them to the base collider.
  PImage[] tab_base_player_1 = new PImage[6];
  tab_base_player_1[0] = loadImage("Base/base_1_1.png");
  tab_base_player_1[1] = loadImage("Base/base_2_1.png");
  tab_base_player_1[2] = loadImage("Base/base_3_1.png");
  tab_base_player_1[3] = loadImage("Base/base_4_1.png");
  tab_base_player_1[4] = loadImage("Base/base_5_1.png");
  tab_base_player_1[5] = loadImage("Base/base_6_1.png");

  // Both players share these arrays, so the two resize calls in the Player constructors and in
  // Button act on the same images.
  PImage[] tab_image_power = new PImage[6];
  tab_image_power[0] = loadImage("Power/power_1.png");
  tab_image_power[1] = loadImage("Power/power_2.png");
  tab_image_power[2] = loadImage("Power/power_3.png");
  tab_image_power[3] = loadImage("Power/power_4.png");
  tab_image_power[4] = loadImage("Power/power_5.png");
  tab_image_power[5] = loadImage("Power/power_6.png");

  PImage[] power_button = new PImage[6];
  power_button[0] = loadImage("Power/button_power_1.png");
  power_button[1] = loadImage("Power/button_power_2.png");
  power_button[2] = loadImage("Power/button_power_3.png");
  power_button[3] = loadImage("Power/button_power_4.png");
  power_button[4] = loadImage("Power/button_power_5.png");
  power_button[5] = loadImage("Power/button_power_6.png");


  int button_interval_x = 10;
  int button_interval_y = 10;
  // The power button is 120 x 60 at the default width; both sizes derive from the width.
  int button_power_size_x = screen_size_x / 100 * 10;
  int button_power_size_y = screen_size_x / 100 * 5;
  int button_power_position_x = button_interval_x;
  // A 120 x 60 button: 720 - 10 - 60 = 650.
  int button_power_position_y = screen_size_y - button_interval_y - button_power_size_y;

  player_1 = new Player(1, player_1_health_point, new Collider(player_1_size_x, player_1_size_y), player_1_position_x, player_1_position_y,
    player_1_money, tab_base_player_1, tab_image_power, power_button, button_power_position_x, button_power_position_y);

  int player_2_size_x = screen_size_x / 100 * 10;
  int player_2_size_y = screen_size_y / 100 * 25;
  // The right base sits flush with the right edge, at 1280 - 120 = 1160.
  int player_2_position_x = screen_size_x - player_2_size_x;
  int player_2_position_y = screen_size_y / 2;
  int player_2_health_point = 2000;
  int player_2_money = 1000;

  PImage[] tab_base_player_2 = new PImage[6];
  tab_base_player_2[0] = loadImage("Base/base_1_2.png");
  tab_base_player_2[1] = loadImage("Base/base_2_2.png");
  tab_base_player_2[2] = loadImage("Base/base_3_2.png");
  tab_base_player_2[3] = loadImage("Base/base_4_2.png");
  tab_base_player_2[4] = loadImage("Base/base_5_2.png");
  tab_base_player_2[5] = loadImage("Base/base_6_2.png");
  
  player_2 = new Player(2, player_2_health_point, new Collider(player_2_size_x, player_2_size_y), player_2_position_x,
    player_2_position_y, player_2_money, tab_base_player_2, tab_image_power, power_button, button_power_position_x, button_power_position_y);

  tab_player[0] = player_1;
  tab_player[1] = player_2;

  PImage[] main_background = new PImage[6];
  main_background[0] = loadImage("Background/background_1_1.png");
  main_background[1] = loadImage("Background/background_2_1.png");
  main_background[2] = loadImage("Background/background_3_1.png");
  main_background[3] = loadImage("Background/background_4_1.png");
  main_background[4] = loadImage("Background/background_5_1.png");
  main_background[5] = loadImage("Background/background_6_1.png");

  PImage[] main_background_2 = new PImage[6];
  main_background_2[0] = loadImage("Background/background_1_2.png");
  main_background_2[1] = loadImage("Background/background_2_2.png");
  main_background_2[2] = loadImage("Background/background_3_2.png");
  main_background_2[3] = loadImage("Background/background_4_2.png");
  main_background_2[4] = loadImage("Background/background_5_2.png");
  main_background_2[5] = loadImage("Background/background_6_2.png");
  PImage logo_menu = loadImage("Interface/Logo.png");
  PImage background_menu = loadImage("Background/test_background_menu.png");

  PImage[] logo_end = new PImage[2];
  logo_end[0] = loadImage("Interface/logo_you_win.png");
  logo_end[1] = loadImage("Interface/logo_you_loose.png");

  PImage[] background_how2play = new PImage[6];
  background_how2play[0] = loadImage("Background/how2play_turrets.png");
  background_how2play[1] = loadImage("Background/how2play_units.png");
  background_how2play[2] = loadImage("Background/how2play_remove_turret.png");
  background_how2play[3] = loadImage("Background/how2play_add_turret.png");
  background_how2play[4] = loadImage("Background/how2play_add_period.png");
  background_how2play[5] = loadImage("Background/how2play_base_info.png");

  // Built after both players, because its constructor sizes the foreground strip from player 0's
  // position and collider.
  main = new Main(tab_player, 2, 2, main_background, main_background_2, logo_menu, background_menu, logo_end, background_how2play);

  // -------------------------------------------------
  // INTERFACE

  int button_unit_size_x = screen_size_x / 100 * 5;
  // Three 60 px unit buttons aligned to the top right with 10 px gaps: x 1070, 1140 and 1210.
  int button_unit_size_y = screen_size_x / 100 * 5;
  int button_unit_1_position_x = screen_size_x - button_unit_size_x * 3 - button_interval_x * 3;
  int button_unit_1_position_y = button_interval_y;
  int button_unit_2_position_x = screen_size_x - button_unit_size_x * 2 - button_interval_x * 2;
  int button_unit_2_position_y = button_interval_y;
  int button_unit_3_position_x = screen_size_x - button_unit_size_x * 1 - button_interval_x * 1;
  int button_unit_3_position_y = button_interval_y;

  int button_play_size_x = screen_size_x / 100 * 5;
  int button_play_size_y = screen_size_y / 100 * 8;
  int button_restart_size_x = screen_size_x / 100 * 5;
  int button_restart_size_y = screen_size_y / 100 * 8;
  int button_how2play_size_x = screen_size_x / 100 * 3;
  int button_how2play_size_y = screen_size_y / 100 * 5;
  int button_close_size_x = screen_size_x / 100 * 10;
  int button_close_size_y = screen_size_y / 100 * 6;

  int button_turret_size_x = screen_size_x / 100 * 5;
  int button_turret_size_y = screen_size_x / 100 * 5;
  // Three turret buttons along the top left: x 10, 80 and 150.
  int button_turret_1_position_x = button_interval_x * 1 + button_turret_size_x * 0;
  int button_turret_1_position_y = button_interval_y;
  int button_turret_2_position_x = button_interval_x * 2 + button_turret_size_x * 1;
  int button_turret_2_position_y = button_interval_y;
  int button_turret_3_position_x = button_interval_x * 3 + button_turret_size_x * 2;
  int button_turret_3_position_y = button_interval_y;

  int button_turret_remove_mode_size_x = screen_size_x / 100 * 5;
  int button_turret_remove_mode_size_y = screen_size_x / 100 * 5;
  int button_turret_remove_mode_position_x = button_interval_x;
  // The second row starts one gap plus one button below the first: 20 + 60 = 80.
  int button_turret_remove_mode_position_y = button_interval_y * 2 + button_turret_remove_mode_size_x * 1;

  // Matches the 50 px turret size and the 10 px gap used by add_turret, so the slot buttons line
  // up with turret slots.
  int button_turret_to_add_size_x = 50;
  int button_turret_to_add_size_y = 50;
  int button_turret_to_add_decal = 10;

  int button_turret_add_max_size_x = screen_size_x / 100 * 5;
  int button_turret_add_max_size_y = screen_size_x / 100 * 5;
  int button_turret_add_max_position_x = button_interval_x * 2 + button_turret_add_max_size_x * 1;
  int button_turret_add_max_position_y = button_interval_y * 2 + button_turret_add_max_size_x * 1;

  int button_add_period_size_x = screen_size_x / 100 * 5;
  int button_add_period_size_y = screen_size_x / 100 * 5;
  int button_add_period_position_x = button_interval_x * 3 + button_add_period_size_x * 2;
  int button_add_period_position_y = button_interval_y * 2 + button_add_period_size_x * 1;

  // The info panel is 200 x 95 px at (1070, 80), directly under the unit buttons.
  int button_display_unit_size_x = button_interval_x * 2 + button_unit_size_x * 3;
  int button_display_unit_size_y = button_unit_size_y * 1 + 35;
  int button_display_unit_position_x = screen_size_x - button_unit_size_x * 3 - button_interval_x * 3;
  int button_display_unit_position_y = button_interval_y * 2 + button_unit_size_y * 1;

  int button_display_play_size_x = button_interval_x * 2 + button_play_size_x * 4;
  int button_display_play_size_y = button_play_size_y * 2;
  // Centred horizontally: width 20 + 60 * 4 = 260, so x = 640 - 130 = 510, and height 2 * 56 = 112
  // at y 360.
  int button_display_play_position_x = screen_size_x - (screen_size_x / 2) - button_display_play_size_x/2;
  int button_display_play_position_y = screen_size_y / 2;
  int button_display_restart_size_x = button_interval_x * 2 + button_restart_size_x * 4;
  int button_display_restart_size_y = button_restart_size_y * 2;
  int button_display_restart_position_x = screen_size_x - (screen_size_x / 2) - button_display_restart_size_x/2;
  int button_display_restart_position_y = screen_size_y / 2;
  // Width 20 + 36 * 4 = 164 and height 2 * 35 = 70, centred at x 558 and placed at y 490.
  int button_display_how2play_size_x = button_interval_x * 2 + button_how2play_size_x * 4;
  int button_display_how2play_size_y = button_how2play_size_y * 2;
  int button_display_how2play_position_x = screen_size_x - (screen_size_x / 2) - button_display_how2play_size_x/2;
  int button_display_how2play_position_y = (screen_size_y / 100) * 70;

  int button_display_close_size_x = button_close_size_x;
  int button_display_close_size_y = button_close_size_y;
  // The close button sits near the bottom right at (1020, 630), 120 x 42 px.
  int button_display_close_position_x = (screen_size_x / 100) * 85;
  int button_display_close_position_y = (screen_size_y / 100) * 90;

  PImage[] unit_button_1 = new PImage[6];
  unit_button_1[0] = loadImage("Unit/Buttons/Age1/button_unit_1.png");
  unit_button_1[1] = loadImage("Unit/Buttons/Age2/button_unit_11.png");
  unit_button_1[2] = loadImage("Unit/Buttons/Age3/button_unit_21.png");
  unit_button_1[3] = loadImage("Unit/Buttons/Age4/button_unit_31.png");
  unit_button_1[4] = loadImage("Unit/Buttons/Age5/button_unit_41.png");
  unit_button_1[5] = loadImage("Unit/Buttons/Age6/button_unit_51.png");

  PImage[] unit_button_2 = new PImage[6];
  unit_button_2[0] = loadImage("Unit/Buttons/Age1/button_unit_2.png");
  unit_button_2[1] = loadImage("Unit/Buttons/Age2/button_unit_12.png");
  unit_button_2[2] = loadImage("Unit/Buttons/Age3/button_unit_22.png");
  unit_button_2[3] = loadImage("Unit/Buttons/Age4/button_unit_32.png");
  unit_button_2[4] = loadImage("Unit/Buttons/Age5/button_unit_42.png");
  unit_button_2[5] = loadImage("Unit/Buttons/Age6/button_unit_52.png");

  PImage[] unit_button_3 = new PImage[6];
  unit_button_3[0] = loadImage("Unit/Buttons/Age1/button_unit_3.png");
  unit_button_3[1] = loadImage("Unit/Buttons/Age2/button_unit_13.png");
  unit_button_3[2] = loadImage("Unit/Buttons/Age3/button_unit_23.png");
  unit_button_3[3] = loadImage("Unit/Buttons/Age4/button_unit_33.png");
  unit_button_3[4] = loadImage("Unit/Buttons/Age5/button_unit_43.png");
  unit_button_3[5] = loadImage("Unit/Buttons/Age6/button_unit_53.png");

  PImage[] turret_button_1 = new PImage[6];
  turret_button_1[0] = loadImage("Turret/Buttons/Age1/button_turret_1.png");
  turret_button_1[1] = loadImage("Turret/Buttons/Age2/button_turret_11.png");
  turret_button_1[2] = loadImage("Turret/Buttons/Age3/button_turret_21.png");
  turret_button_1[3] = loadImage("Turret/Buttons/Age4/button_turret_31.png");
  turret_button_1[4] = loadImage("Turret/Buttons/Age5/button_turret_41.png");
  turret_button_1[5] = loadImage("Turret/Buttons/Age6/button_turret_51.png");

  PImage[] turret_button_2 = new PImage[6];
  turret_button_2[0] = loadImage("Turret/Buttons/Age1/button_turret_2.png");
  turret_button_2[1] = loadImage("Turret/Buttons/Age2/button_turret_12.png");
  turret_button_2[2] = loadImage("Turret/Buttons/Age3/button_turret_22.png");
  turret_button_2[3] = loadImage("Turret/Buttons/Age4/button_turret_32.png");
  turret_button_2[4] = loadImage("Turret/Buttons/Age5/button_turret_42.png");
  turret_button_2[5] = loadImage("Turret/Buttons/Age6/button_turret_52.png");

  PImage[] turret_button_3 = new PImage[6];
  turret_button_3[0] = loadImage("Turret/Buttons/Age1/button_turret_3.png");
  turret_button_3[1] = loadImage("Turret/Buttons/Age2/button_turret_13.png");
  turret_button_3[2] = loadImage("Turret/Buttons/Age3/button_turret_23.png");
  turret_button_3[3] = loadImage("Turret/Buttons/Age4/button_turret_33.png");
  turret_button_3[4] = loadImage("Turret/Buttons/Age5/button_turret_43.png");
  turret_button_3[5] = loadImage("Turret/Buttons/Age6/button_turret_53.png");

  PImage[] remove_turret_button = new PImage[1];
  remove_turret_button[0] = loadImage("Turret/Buttons/button_remove_turret.png");

  // Each slot button gets its own image array loaded from the same file, because Button resizes
  // its images in place.
  PImage[] remove_turret_button_1 = new PImage[1];
  remove_turret_button_1[0] = loadImage("Interface/button_1.png");

  PImage[] remove_turret_button_2 = new PImage[1];
  remove_turret_button_2[0] = loadImage("Interface/button_1.png");

  PImage[] remove_turret_button_3 = new PImage[1];
  remove_turret_button_3[0] = loadImage("Interface/button_1.png");

  PImage[] remove_turret_button_4 = new PImage[1];
  remove_turret_button_4[0] = loadImage("Interface/button_1.png");

  PImage[] turret_add_max_button = new PImage[1];
  turret_add_max_button[0] = loadImage("Turret/Buttons/button_add_turret.png");

  PImage[] add_period_button = new PImage[1];
  add_period_button[0] = loadImage("Interface/button_evolve.png");

  PImage[] display_unit_button = new PImage[1];
  display_unit_button[0] = loadImage("Interface/button_info.png");

  PImage[] play_button = new PImage[1];
  play_button[0] = loadImage("Interface/button_play.png");

  PImage[] restart_button = new PImage[1];
  restart_button[0] = loadImage("Interface/button_replay.png");

  PImage[] how2play_button = new PImage[1];
  how2play_button[0] = loadImage("Interface/how2play.png");

  PImage[] close_button = new PImage[1];
  close_button[0] = loadImage("Interface/back_menu.png");

  // The previous arrow is 36 px square at (60, 360); the next arrow ends at 95 percent of the
  // width: x = 1140 - 36 = 1104.
  int button_previous_how2play_position_x = (screen_size_x / 100) * 5;
  int button_previous_how2play_position_y = screen_size_y / 2;
  int button_previous_how2play_size_x = (screen_size_x / 100) * 3;
  int button_previous_how2play_size_y = button_previous_how2play_size_x;
  int button_next_how2play_size_x = (screen_size_x / 100) * 3;
  int button_next_how2play_size_y = button_next_how2play_size_x;
  int button_next_how2play_position_x = (screen_size_x / 100) * 95 - button_next_how2play_size_x;
  int button_next_how2play_position_y = screen_size_y / 2;

  PImage[] previous_how2play = new PImage[1];
  previous_how2play[0] = loadImage("Interface/previous.png");
  PImage[] next_how2play = new PImage[1];
  next_how2play[0] = loadImage("Interface/next.png");

  // BUTTON
  button_unit_1 = new Button(button_unit_1_position_x, button_unit_1_position_y, button_unit_size_x, button_unit_size_y, unit_button_1);
  button_unit_2 = new Button(button_unit_2_position_x, button_unit_2_position_y, button_unit_size_x, button_unit_size_y, unit_button_2);
  button_unit_3 = new Button(button_unit_3_position_x, button_unit_3_position_y, button_unit_size_x, button_unit_size_y, unit_button_3);

  button_turret_1 = new Button(button_turret_1_position_x, button_turret_1_position_y, button_turret_size_x, button_turret_size_y, turret_button_1);
  button_turret_2 = new Button(button_turret_2_position_x, button_turret_2_position_y, button_turret_size_x, button_turret_size_y, turret_button_2);
  button_turret_3 = new Button(button_turret_3_position_x, button_turret_3_position_y, button_turret_size_x, button_turret_size_y, turret_button_3);

  button_remove_turret = new Button(button_turret_remove_mode_position_x, button_turret_remove_mode_position_y, button_turret_remove_mode_size_x,
    button_turret_remove_mode_size_y, remove_turret_button);
  // The slot buttons stack upward from the base bottom area: y 540, 480, 420 and 360.
  button_remove_turret_1 = new Button(0, player_1_position_y + button_turret_to_add_decal * 3 + button_turret_to_add_size_y * 3, button_turret_to_add_size_x, button_turret_to_add_size_y, remove_turret_button_1);
  button_remove_turret_2 = new Button(0, player_1_position_y + button_turret_to_add_decal * 2 + button_turret_to_add_size_y * 2, button_turret_to_add_size_x, button_turret_to_add_size_y, remove_turret_button_2);
  button_remove_turret_3 = new Button(0, player_1_position_y + button_turret_to_add_decal * 1 + button_turret_to_add_size_y * 1, button_turret_to_add_size_x, button_turret_to_add_size_y, remove_turret_button_3);
  button_remove_turret_4 = new Button(0, player_1_position_y + button_turret_to_add_decal * 0 + button_turret_to_add_size_y * 0, button_turret_to_add_size_x, button_turret_to_add_size_y, remove_turret_button_4);
  button_turret_add_max = new Button(button_turret_add_max_position_x, button_turret_add_max_position_y, button_turret_add_max_size_x, button_turret_add_max_size_y,
    turret_add_max_button);

  button_add_period = new Button(button_add_period_position_x, button_add_period_position_y, button_add_period_size_x, button_add_period_size_y, add_period_button);
  button_power = new Button(button_power_position_x, button_power_position_y, button_power_size_x, button_power_size_y, power_button);
  button_display_unit = new Button(button_display_unit_position_x, button_display_unit_position_y, button_display_unit_size_x, button_display_unit_size_y, display_unit_button);
  button_play = new Button(button_display_play_position_x, button_display_play_position_y, button_display_play_size_x, button_display_play_size_y, play_button);
  button_restart = new Button(button_display_restart_position_x, button_display_restart_position_y, button_display_restart_size_x, button_display_restart_size_y, restart_button);
  button_how2play = new Button(button_display_how2play_position_x, button_display_how2play_position_y, button_display_how2play_size_x, button_display_how2play_size_y, how2play_button);
  button_close = new Button(button_display_close_position_x, button_display_close_position_y, button_display_close_size_x, button_display_close_size_y, close_button);
  button_previous_how2play = new Button(button_previous_how2play_position_x, button_previous_how2play_position_y, button_previous_how2play_size_x, button_previous_how2play_size_y, previous_how2play);
  button_next_how2play = new Button(button_next_how2play_position_x, button_next_how2play_position_y, button_next_how2play_size_x, button_next_how2play_size_y, next_how2play);

  // Must exist before draw returns, since draw checks the positions of main_music and menu_music
  // in every status.
  main_music = minim.loadFile("Music/Game_music3.mp3");
  menu_music = minim.loadFile("Music/Menu_music.mp3");
  endgame_music1 = minim.loadFile("Music/Endgame_music1.mp3");
  endgame_music2 = minim.loadFile("Music/Endgame_music2.mp3");
}

  // the number of frames per animation is the number of files in each folder
  public Animation load_animation(String x_unit_turret_base)
  {
    // Each of the four state folders (Idle, Walk, Attack, Die) must exist, because File.list
    // returns null for a missing directory. Files must be named state_1.png to state_N.png with
    // nothing else in the folder, since the file count sets N.
    File file = new File( dataPath(x_unit_turret_base + "Idle/") );
    String [] listPath = file.list();
    int nb_animation_idle = listPath.length;
    PImage[] tab_to_add_idle = new PImage [nb_animation_idle];
    for (int i = 0; i < nb_animation_idle; i++)
    {
      tab_to_add_idle[i] = loadImage(x_unit_turret_base + "Idle/" + "idle_" + (i + 1) + ".png");
    }

    file = new File( dataPath(x_unit_turret_base + "Walk") );
    listPath = file.list();
    int nb_animation_walk = listPath.length;
    PImage[] tab_to_add_walk = new PImage [nb_animation_walk];
    for (int i = 0; i < nb_animation_walk; i++)
    {
      tab_to_add_walk[i] = loadImage(x_unit_turret_base + "Walk/" + "walk_" + (i + 1) + ".png");
    }

    file = new File( dataPath(x_unit_turret_base + "Attack") );
    listPath = file.list();
    int nb_animation_attack = listPath.length;
    PImage[] tab_to_add_attack = new PImage [nb_animation_attack];
    for (int i = 0; i < nb_animation_attack; i++)
    {
      tab_to_add_attack[i] = loadImage(x_unit_turret_base + "Attack/" + "attack_" + (i + 1) + ".png");
    }

    file = new File( dataPath(x_unit_turret_base + "Die") );
    listPath = file.list();
    int nb_animation_die = listPath.length;
    PImage[] tab_to_add_die = new PImage [nb_animation_die];
    for (int i = 0; i < nb_animation_die; i++)
    {
      tab_to_add_die[i] = loadImage(x_unit_turret_base + "Die/" + "die_" + (i + 1) + ".png");
    }

    // The frame counts passed along equal the array lengths, which bound the index loops in
    // resize_animation and update.
    Animation x_animation = new Animation();
    x_animation.set_animation_idle(tab_to_add_idle, nb_animation_idle);
    x_animation.set_animation_walk(tab_to_add_walk, nb_animation_walk);
    x_animation.set_animation_attack(tab_to_add_attack, nb_animation_attack);
    x_animation.set_animation_die(tab_to_add_die, nb_animation_die);
    return x_animation;
  }

  /**
   * Fixes the window at 1280 x 720 with the P2D renderer; every worked size above follows from
   * these numbers.
   */
  public void settings()
  {
    size(1280, 720, P2D);
  }

  /**
   * Starts the sketch by class name and appends any command-line arguments to PApplet's own.
   */
  static public void main(String[] passedArgs)
  {
    String[] appletArgs = new String[] { "Project_java_1" };
    if (passedArgs != null)
    {
      PApplet.main(concat(appletArgs, passedArgs));
    }
    else
    {
      PApplet.main(appletArgs);
    }
  }
}
