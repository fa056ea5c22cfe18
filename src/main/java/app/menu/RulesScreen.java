/*
 * Shows the card game's rules as one block of wrapped text inside the panel that BaseScreen
 * provides. The constructor first lets BaseScreen build the titled screen, then places an empty
 * Table in the inherited panel through WidgetFactory. It picks the English or Vietnamese rules
 * string from the current Translator language and adds it as a single label that fills the table.
 * Both rules texts are static methods that return literal strings, so they hold no state and can
 * be read without building a screen.
 */
package app.menu;

import ca.WidgetFactory;

import calmeVo.Translator;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import screens.BaseScreen;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

/**
 * Declares no fields of its own. Layout depends on the panel and content members inherited from
 * BaseScreen, which must be ready by the time the superclass constructor returns.
 */
public class RulesScreen extends BaseScreen {
    /**
     * All of the screen's setup happens here. The order matters: super must run first so that
     * panel has its final position and size before the table's bounds are worked out from it.
     */
    public RulesScreen() {
        // The title is this fixed Vietnamese text whatever the current language, so only the body
        // text follows Translator.currentLanguage.
        super("HƯỚNG DẪN");
        // The table starts empty and is placed before any content is added. Its cell later
        // stretches the label to the size that createWrapper gives the table, so the text width
        // comes from the panel width less 70.
        Table table = new Table();
        // Local constant, used only to push the table's vertical offset up by this amount from
        // the panel's bottom edge.
        final float BOTTOM_MARGIN = 25f;
        // The table is sized from the panel less fixed margins, so it stays below the title and the
        // close button. It goes into content, the group inherited from BaseScreen.
        WidgetFactory.createWrapper(table, panel.getX(Align.center), BOTTOM_MARGIN + panel.getY(Align.bottom), Align.bottom, panel.getWidth() - 70f, panel.getHeight() - 85f, content);
        // The language is read once, at construction. Only LanguageId.vi selects Vietnamese, and
        // every other language value falls back to the English text. If the language changes while
        // this screen is open, the text stays as it was until a new RulesScreen is built.
        String rules = Translator.currentLanguage == Translator.LanguageId.vi ? getRulesVietnamese() : getRulesEnglish();
        // expand().fill() makes the table's only cell take the table's full area, so the label is
        // as wide as the table. setWrap(true) then breaks the long rule paragraphs at that width.
        // Without it, each line between "\n" separators would be laid out as one line and would
        // run past the panel edge. getActor() returns the label itself, which is why setWrap can
        // be chained here.
        table.add(WidgetFactory.createLabelTyped(rules, Align.left, Color.WHITE, 1f, 0f, 0f, Align.center, 0f, 0f, null)).expand().fill().getActor().setWrap(true);
    }

    /**
     * A static way to open the rules that needs no existing instance. Callers get nothing back, so
     * any effect of showing the screen must come from the constructor chain.
     */
    public static void showRules() {
        // The new instance is not stored or returned. Whatever attaches it to the display has to
        // happen inside the RulesScreen and BaseScreen constructors.
        new RulesScreen();
    }

    /**
     * English rules text, chosen for every language except vi. It is static and takes no input, so
     * each call returns the same text and needs no screen.
     */
    public static String getRulesEnglish() {
        // The whole text is a single string joined from literals. Lines are separated only by
        // "\n", and the label wraps the rest to fit. The suit symbols are literal characters, so
        // the label's font must contain those glyphs to draw them. Section headings are marked
        // only by capitals or a leading "+", with no extra styling. Any change to the rules or
        // payout multipliers here has to be made in the Vietnamese text by hand as well.
        return "INTRODUCTION:\n" +
                  "The game uses a standard deck of cards - 52 cards. Each player will be dealt 13 cards, arranged in 3 Rounds (or Hands). The first and second Hand consists of 5 cards, the last Hand consists of 3 cards. The player must arrange the front Hand stronger than the next Hand. When all players are ready, the cards are compared for each Hand. The player who wins the most Hand will win.\n" +
                " +Cards:\n" +
                "A card consists of two parts, a number and a suit: an 8♣ card has a number: 8 and a suit is ♣ (Club).\n" +
                "The value of the card depends only on the number. Strength ratings are as follows:\n" +
                "A (Ace) > K (King) > Q (Queen) > J (Jack) > 10 > 9 > 8 > 7 >...> 3 > 2.\n" +
                " +Royalties:\n" +
                "The player's cards are arranged in sets called: Royalties. The strength of Royalties increases in the following order:\n" +
                "- High Card: There are no links between the cards.\n" +
                "Ex: A♠ Q♣ 10♥ 9♦ 8♥\n" +
                "- Pair: 7♦, 7♣, 10♠, Q♣, A♠\n" +
                "- 2 Pairs: J♦ J♣ 9♠ 9♥ K♣\n" +
                "- 3 of a Kind: Three cards of the same rank.Ex: K♥ K♦ K♣, A♣, 2♠\n" +
                "- Straight: Five cards in a sequence, but not of the same suit. A, 2, 3, 4, 5 is also the weakest straight.\n" +
                "Ex: J♥ 10♦ 9♣ 8♠ 7♦\n" +
                "- Flush: Any five cards of the same suit, but not in a sequence. Ex: 7♦ Q♦ 10♦ K♦ A♦ \n" +
                "- Full House: Three of a kind with a pair. Ex: Q♥ Q♦ Q♠ 9♣ 9♠\n" +
                "- 4 of a Kind: All four cards of the same rank. Ex: Q♥ Q♦ Q♣ Q♠, K♠\n" +
                "- Straight Flush: Five cards in a sequence, all in the same suit. Ex: Q♥ J♥ 10♥ 9♥ 8♥\n" +
                "- Royal Flush: A, K, Q, J, 10, all the same suit. Ex: A♠ K♠ Q♠ J♠ 10♠ \n" +
                "\n" +
                "GAMEPLAY:\n" +
                "  - At the beginning, each person has 13 cards, arranged in 3 hand. Players have 60 seconds to arrange their cards so that the first hand is stronger than the next.\n" +
                "  - Players can arrange cards or follow the suggestion of the machine.\n" +
                "  - After the time is up or all players are ready, start comparing cards. Each player in turn will compare each Hand. Each 5-second comparison consists of showing the set, the set name, and the number of wins updated.\n" +
                "  - If a Player has a special Royalties, that player will win all without comparing the cards.\n" +
                "  - If the strength of all hands is equal, then draw.\n" +
                "\n" +
                " +Special Royalties cases: With decreasing strength as follows:\n" +
                "  - Super Dragon: 13 cards from 2 to Ace and the same suit. The player wins 72 * bet.\n" +
                "  - Dragon: 13 cards from 2 to Ace. The player wins 36 * bet.\n" +
                "  - 5 Pairs and 1 Three of a Kind: The player wins 36 * bet.\n" +
                "  - 6 Pairs: The player wins 18 * bet.\n" +
                "  - 3 Flushes: The player wins 18 * bet.\n" +
                "  - 3 Straights: The player wins 18 * bet.\n" +
                "  - 13 Cards Same Color: The player has 13 cards of the same color (Red of Black). The player wins 30 * bet. \n" +
                "  - 12 Cards Same Color: The player has 12 cards of the same color (Red of Black). The player wins 24 * bet.\n" +
                " +Note: In the game, there is a player with a Super Dragon, Dragon, Same Color royalties, the game will automatically announce Big Win and finish the cards. In the remaining cases, the player must figure out a way to get a 'Special' card, when the right arrangement of the game will show a 'Special' button, click that button to get Big Win, otherwise will compare 3 Hands as usual. This gives players the flexibility in arranging to find special cards to apply in practice.\n" +
                "\n" +
                " +Other special Card Sets:\n" +
                "  - 3 of a Kind in Front Hand:  The player wins 6 * bet. If that is a 3 of a Kind Aces, The player wins 20 * bet.\n" +
                "  - Full House in Mid Hand:  The player wins 4 * bet.\n" +
                "  - 4 of a Kind in Back Hand:  The player wins 8 * bet.\n" +
                "  - 4 of a Kind in Mid Hand:  The player wins 16 * bet. If that is a 4 of a Kind Aces, The player wins 20 * bet.\n" +
                "  - Straight Flush in Back Hand:  The player wins 10 * bet.\n" +
                "  - Straight Flush in Mid Hand:  The player wins 20 * bet.\n" +
                "\n" +
                " +SCORING:\n" +
                "  - Winner:  The player will win the bet money from the loser.\n" +
                "  - Loser:  The player will lose the bet money.\n" +
                "  - Player lose all 3 Hands:  Double the losing money.\n" +
                "  - Defeat all Players:  There is 1 player who defeat all 3 other Players, double the losing money for each defeated player.\n" +
                " +Aces:  Player will gain/loss (Total players x Number of Aces that player kept - Number of the Aces in the game) x bet money. \n";

    }

    /**
     * Vietnamese rules text, chosen only when Translator.currentLanguage is vi. It carries rules the
     * English text does not state, such as the tie note for equal hands. Edits are not copied
     * across in either direction.
     */
    public static String getRulesVietnamese() {
        // The text is built only from string literals, so every call returns the same text, just
        // as on the English side. Its layout follows the same plain convention: headings are
        // ordinary lines, entries begin with "-" or "+", and blank lines come from "\n\n". Payout
        // multipliers such as 72, 36, 18, 30 and 24 times the bet appear as literal text here.
        // They are not read from any game setting, so they must be kept in step with the game
        // logic by hand.
        return "Giới thiệu\n" +
                "Trò chơi sử dụng bộ bài chuẩn 52 lá. Mỗi người sẽ được chia 13 lá bài, xếp thành 3 chi. Chi đầu và chi 2 gồm 5 lá bài, chi cuối gồm 3 lá bài. Người chơi phải sắp xếp sao cho chi trước mạnh hơn chi sau. Các chi có liên kết theo quy định. Sau khi hoàn thành, bài sẽ được so sánh theo từng chi. Người chơi thắng được nhiều chi nhất sẽ thắng cuộc.\n" +
                "Các lá bài\n" +
                "Một lá bài gồm hai phần, số và chất: lá 8♣ có số là 8 và chất là ♣ (tép).\n" +
                "Giá trị quân bài chỉ phụ thuộc vào số. Xếp hạng độ mạnh như sau:\n" +
                "A (át) > K (già) > Q (đầm) > J (bồi) > 10 > 9 > 8 > 7 >...> 3 > 2.\n" +
                "\n" +
                "Liên kết\n" +
                "Các lá bài của người chơi có liên kết được quy định như sau. Độ mạnh tăng dần từ trên xuống dưới.\n" +
                "- Mậu thầu: Không có liên kết các lá bài.\n" +
                "VD: A♠ Q♣ 10♥ 9♦ 8♥\n" +
                "- Đôi:  7♦, 7♣, 10♠, Q♣, A♠\n" +
                "- Thú:  2 đôi (chi cuối không có). VD: J♦ J♣ 9♠ 9♥ K♣\n" +
                "- Sám ( 3 lá cùng số):  K♥ K♦ K♣, A♣, 2♠\n" +
                "- Sảnh: 5 lá có số liên tiếp nhau (chi cuối không có). Liên kết A, 2, 3, 4, 5 cũng gọi là sảnh nhưng là sảnh thấp nhất.\n" +
                " VD sảnh:J♥ 10♦ 9♣ 8♠ 7♦\n" +
                "- Thùng: 5 lá cùng chất (chi cuối không có). VD: 7♦ Q♦ 10♦ K♦ A♦ \n" +
                "- Cù Lũ: 1 Sám & 1 Đôi (chi cuối không có). VD: Q♥ Q♦ Q♠ 9♣ 9♠\n" +
                "- Tứ Quý: 4 lá cùng số (chi cuối không có). VD: Q♥ Q♦ Q♣ Q♠, K♠\n" +
                "- Thùng phá Sảnh: Dây đồng chất (chi cuối không có). VD: Q♥ J♥ 10♥ 9♥ 8♥\n" +
                "- Thùng phá Sảnh lớn: Dây đồng chất có A ( chi cuối không có). VD: A♠ K♠ Q♠ J♠ 10♠ \n" +
                "Lưu ý: Nếu khi so 2 chi bằng nhau thì người cầm cái sẽ được ưu tiên thắng chi đó\n" +
                "\n" +
                "Cách chơi\n" +
                "  - Bắt đầu ván chơi, mỗi người được chia 13 lá, xếp thành 3 chi. Người chơi có 60s để sắp xếp bài của mình sao cho liên kết của chi trước mạnh hơn chi sau.\n" +
                "  - Người chơi có thể chọn gợi ý để máy tự sắp bài.\n" +
                "  - Sau khi hết thời gian hoặc xếp xong bài thì bắt đầu đọ bài. Lần lượt từng người chơi sẽ so từng chi với nhau. Mỗi lần so sánh kéo dài 5s gồm hiển thị bộ bài, tên bộ bài, số lần thắng được cập nhật.\n" +
                "  - Nếu Người chơi có bài Mậu Binh thắng trắng thì sẽ thắng luôn mà không cần so bài.\n" +
                "  - Nếu độ mạnh bằng nhau thì cùng chia gà.\n" +
                "\n" +
                "Các trường hợp Mậu Binh thắng trắng: Với  Độ mạnh giảm dần như sau:\n" +
                "  - Rồng lốc: Gồm 13 lá thừ 2 đến A và đồng chất. Người chơi được 72 lần tiền cược.\n" +
                "  - Sảnh rồng: Gồm 13 lá bài từ 2 đến A không đồng chất. Người chơi được 36 lần tiền cược.\n" +
                "  - Năm đôi 1 sám: Gồm 5 đôi và 1 bộ ba trong 13 lá bài. Người chơi được 36 lần tiền cược.\n" +
                "  - Lục phé bôn: Gồm 6 đôi trong 13 lá bài. Người thắng được 18 lần tiền cược.\n" +
                "  - Ba thùng: Gồm 3 thùng tại cả 3 chi. Người chơi được 18 lần tiền cược.\n" +
                "  - Ba sảnh: Gồm 3 sảnh tại cả 3 chi. Người chơi dược 18 lần tiền cược.\n" +
                "  - Đồng hoa 13 lá: Gồm 13 lá cùng màu trong 13 là bá. Người chơi được 30 lần tiền cược. \n" +
                "  - Đồng hoa 12 lá: Gồm 12 lá cùng màu trong 13 là bá. Người chơi được 24 lần tiền cược.\n" +
                "Lưu ý: Trong trường hợp được Rồng lốc, Sảnh rồng, Đồng hoa, máy sẽ tự báo Ăn trắng và kết thúc xếp bài. Các trường hợp còn lại người chơi phải tự tìm ra cách xếp để ăn trắng, khi sắp xếp đúng máy sẽ hiện nút Mậu binh, nhấn vào nút đó để nhận Ăn trắng, nếu không sẽ tính 3 chi như bình thường. Điều này giúp người chơi linh hoạt trong cách sắp xếp tìm ra ăn trắng để áp dụng thực tế.\n" +
                "\n" +
                "Các trường hợp mậu binh thường\n" +
                "  - Sám chi cuối:  Nếu người chơi thắng chi cuối bằng bộ sám thì sẽ được 6 lần tiền cược. Trường hợp tính Át và xám cô này là xám cô Át thì sẽ được 20 lần tiền cược.\n" +
                "  - Cù lũ chi 2:  Nếu người chơi thắng chi 2 bằng bộ cù lũ sẽ được 4 lần cược.\n" +
                "  - Tứ quý chi đầu:  Nếu người chơi thắng chi đầu bằng bộ tứ quý thì sẽ được 8 lần cược.\n" +
                "  - Tứ quý chi 2:  Nếu người chơi thắng chi 2 bằng bộ tứ quý thì sẽ được 16 lần cược. Trường hợp tính Át và tứ quý này là tứ quý Át thì sẽ được 20 lần tiền cược.\n" +
                "  - Thùng phá sảnh chi đầu:  Người chơi thắng chi đầu bằng bộ thùng phá sảnh thì sẽ được 10 lần cược.\n" +
                "  - Thùng phá sảnh chi 2:  Người chơi thắng chi 2 bằng bộ thùng phá sảnh thì sẽ được 20 lần cược.\n" +
                "\n" +
                "Tính tiền\n" +
                "  + Người thắng:  Người thắng 1 chi sẽ được nhận 1 cược từ người thua.\n" +
                "  + Người thua:  Sẽ phải đền số chi bị thua tương đương với số cược cho người thắng.\n" +
                "  + Sập 3 chi:  Là người bị thua cả 3 chi, sẽ phải đền thêm 3 chi tiền cược cho người thắng.\n" +
                "  + Sập làng:  Là 1 người chơi thắng cả 3 chi với các nhà còn lại, mỗi nhà đền thêm 3 chi tiền cược cho người bắt sập làng.\n" +
                "+ Tính Át:  Người chơi sẽ được/mất (Tổng số người chơi x Số át mình đang giữ - Tổng số át trên bàn) x tiền cược\n";
    }
}
