/*
 * Shows a screen of other games, built from a JSON list read through Analytics. Loading runs only
 * while the shared item group is empty. loadGames parses the crossData array and shuffles it, then
 * adds an empty grid to the group and defers filling it through Gdx.app.postRunnable. Each entry
 * becomes a CrossGameInfo with a title, a store package and an icon, and is shown as a
 * CrossGameItem whose icon opens the store page for that package.
 */
package app.menu;

import game.core.AsyncImageLoader;

import platform.Analytics;
import screens.BaseScreen;
import ca.ButtonUtil;
import ca.WidgetFactory;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import calmeVo.Popup;

import java.util.Iterator;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Lists other games. itemGroup is static, so the item group built on the first successful load is
 * shared by every later opening.
 */
public class MoreGame extends BaseScreen {
   /**
    * Adding it to a new screen's content moves it away from the previous screen, since a scene2d
    * actor has only one parent.
    */
   public static Group itemGroup = new Group();

   public MoreGame() {
      super("GAME KHÁC");
      // The group is empty only before the first load or after a failed parse; once the grid is
      // added, loading is skipped even while its items are still pending.
      if (itemGroup.getChildren().size == 0) {
         this.loadGames();
      }

      this.content.addActor(itemGroup);
   }

   public static void openScreen() {
      new MoreGame();
   }

   // Shows at most eight games, four per row.
   private void populateItems(Array<JsonValue> games, Table grid) {
      int count = games.size;
      if (count > 8) {
         count = 8;
      }

      for(int i = 0; i < count; ++i) {
         // Each cell gets a quarter of the grid's width and half its height, and the row break
         // after index 3 gives two rows of four; ten entries, for example, show the first eight
         // after shuffling.
         grid.add(new MoreGame.CrossGameItem(new MoreGame.CrossGameInfo(games.get(i)), grid.getWidth() / 4.0F, grid.getHeight() / 2.0F)).center().expand().fill();
         if (i == 3) {
            grid.row();
         }
      }

   }

   public final void loadGames() {
      // The second argument is a built-in document with the same crossData shape that the parsing
      // below expects.
      String json = Analytics.instance.getRemoteString("moreGameRequest", "{\"result\":true,\"message\":\"Request success\",\"crossData\":[{\"name\":\"Space Shooter\",\"name_vi\":\"Space Shooter\",\"packageUrl\":\"com.example.spaceshooter\",\"icon512\":\"http:\\/\\/cdn.games.example\\/ads\\/bmb\\/icon128.png\",\"icon128\":\"http:\\/\\/cdn.games.example\\/ads\\/bmb\\/icon128.png\"},{\"name\":\"Xi Dach\",\"name_vi\":\"Xi Dach\",\"packageUrl\":\"com.example.xidach\",\"icon512\":\"http:\\/\\/cdn.games.example\\/xidach\\/icon_xidach_128.png\",\"icon128\":\"http:\\/\\/cdn.games.example\\/xidach\\/icon_xidach_128.png\"},{\"name\":\"Liêng\",\"name_vi\":\"Liêng\",\"packageUrl\":\"com.example.lieng\",\"icon512\":\"http:\\/\\/cdn.games.example\\/ads\\/lieng\\/icon_lieng_512.png\",\"icon128\":\"http:\\/\\/cdn.games.example\\/ads\\/lieng\\/icon_lieng_128.png\"},{\"name\":\"Animal connect\",\"name_vi\":\"Nối Thú\",\"packageUrl\":\"com.example.noithu\",\"ads_l\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/cdn.games.example\\/ads\\/noithu\\/noithu512.png\",\"icon128\":\"http:\\/\\/cdn.games.example\\/ads\\/noithu\\/noithu128.png\"},{\"name\":\"Binh Xập Xám\",\"name_vi\":\"Binh Xập Xám\",\"packageUrl\":\"com.example.maubinh\",\"ads_l\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/cdn.games.example\\/ads\\/maubinh\\/icon_maubinh_512.png\",\"icon128\":\"http:\\/\\/cdn.games.example\\/ads\\/maubinh\\/icon_maubinh_128.png\"},{\"name\":\"Catte\",\"name_vi\":\"Catte\",\"packageUrl\":\"com.example.catte\",\"ads_l\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte512.png\",\"icon128\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte128.png\"},{\"name\":\"Phỏm Tá Lả\",\"name_vi\":\"Phỏm Tá Lả\",\"packageUrl\":\"com.example.phomtala\",\"ads_l\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/cdn.games.example\\/ads\\/phomlib\\/icon_phom_lib_128.png\",\"icon128\":\"http:\\/\\/cdn.games.example\\/ads\\/phomlib\\/icon_phom_lib_128.png\"},{\"name\":\"Sâm Lốc\",\"name_vi\":\"Sâm Lốc\",\"packageUrl\":\"com.example.samloc\",\"ads_l\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/cdn.games.example\\/samloc\\/128.png\",\"icon128\":\"http:\\/\\/cdn.games.example\\/samloc\\/128.png\"},{\"name\":\"Tile Animal\",\"name_vi\":\"Tile Animal\",\"packageUrl\":\"com.example.tilematch\",\"icon512\":\"http:\\/\\/cdn.games.example\\/tilematch\\/128.png\",\"icon128\":\"http:\\/\\/cdn.games.example\\/tilematch\\/128.png\"},{\"name\":\"TLMN\",\"name_vi\":\"Tiến Lên\",\"packageUrl\":\"com.example.tienlen\",\"ads_l\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/cdn.games.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/cdn.games.example\\/ads\\/tl6\\/icon5122.png\",\"icon128\":\"http:\\/\\/cdn.games.example\\/ads\\/tl6\\/icon128.png\"}],\"updateData\":{\"forceUpdate\":false,\"newPackage\":\"\"},\"configData\":{\"slideCross\":true}}");

      try {
         Array games = new Array();
         // Only the crossData array is read; the other top-level fields are ignored.
         Iterator iterator = (new JsonReader()).parse(json).get("crossData").iterator();

         while(iterator.hasNext()) {
            games.add(iterator.next());
         }

         // Shuffling happens once per load, and because the group is reused, later openings keep
         // that order.
         games.shuffle();
         // The grid is centred horizontally on the screen, 25 below the panel's centre, and is 200
         // narrower and 150 shorter than the panel.
         Table grid = WidgetFactory.createEmptyGroup(Popup.screenWidth / 2, this.panel.getY(Align.center) - 25.0F, Align.center, this.panel.getWidth() - 200.0F, this.panel.getHeight() - 150.0F, itemGroup);
         // Items are built on a later frame; the grid's size is already set here, so the cell
         // sizes populateItems derives from it are final.
         Gdx.app.postRunnable(() -> this.populateItems(games, grid));
      } catch (Exception e) {
         // When parsing fails nothing has been added to itemGroup yet, so the next opening tries
         // the load again.
         Gdx.app.error("MoreGame", e.getMessage());
      }

   }

   public class CrossGameInfo {
      public String title;
      public String packageUrl;
      public Drawable icon;

      public static Drawable getIcon(MoreGame.CrossGameInfo info) {
         return info.icon;
      }

      public static String getTitle(MoreGame.CrossGameInfo info) {
         return info.title;
      }

      public static String getPackageUrl(MoreGame.CrossGameInfo info) {
         return info.packageUrl;
      }

      public CrossGameInfo(JsonValue value) {
         super();
         // The title comes from name_vi rather than name; the icon comes from the icon128 URL and
         // is requested at 180 by 180.
         this.title = value.getString("name_vi");
         this.packageUrl = value.getString("packageUrl");
         this.icon = (new AsyncImageLoader(value.getString("icon128"), 180, 180)).drawable;
      }
   }

   public class CrossGameItem extends Group {
      public static void openPackage(MoreGame.CrossGameInfo info) {
         Analytics.instance.openStore(MoreGame.CrossGameInfo.getPackageUrl(info));
      }

      public CrossGameItem(MoreGame.CrossGameInfo info, float width, float height) {
         super();
         this.setSize(width, height);
         // The icon is a square 60% of the item width, hanging from the top centre; at a width of
         // 200 it is 120 by 120, and the title fills the height left below it.
         int iconSize = (int)(0.6F * width);
         Actor iconImage = WidgetFactory.createDrawableImage(MoreGame.CrossGameInfo.getIcon(info), width / 2.0F, height, Align.top, iconSize, iconSize, this);
         ButtonUtil.onClick(iconImage, () -> {
            openPackage(info);
         });
         WidgetFactory.createScaledLabel(MoreGame.CrossGameInfo.getTitle(info), Color.WHITE, 0.7F, iconImage.getX(Align.center), iconImage.getY(Align.bottom), Align.top, width, height - iconImage.getHeight(), this);
      }
   }
}
