/*
 * Holds the state of one table game and drives its round as a chain of timed steps: each phase
 * does its work and schedules the next on GameConfig.stage through ActionUtil.delay, so the order
 * comes from the delays, not from return values. Cards are copied from the shared Deck into deck,
 * dealAll spreads them over activePlayers, and checkAllReady starts the comparison once every
 * active player has arranged three chi. getBranch sorts a chi into a TypeBranch. arrangeCards,
 * compareHands and compareHandsAt order and rank chi, and findBestSplit searches every split for
 * automatic arrangement. State shared across steps lives in inGamePlayers (players still
 * compared), playedCards (a tie-break set) and the frozen and scoringDone flags. The static
 * instance points at the model built last.
 */
package gameLogic.model;

import actions.ActionUtil;

import tracking.Tracker;

import com.badlogic.gdx.utils.Array;

import extend.MyLinkedMap;

import tasks.DealTask;

import calmeVo.GAudio;
import calmeVo.Language;

import gameLogic.screen.EffectEndGameScreen;
import gameLogic.screen.GameScreen;
import gameLogic.screen.GameSettings;
import gameLogic.screen.TableScreen;

import scores.ScoreBoard;

import com.badlogic.gdx.Gdx;

import core.EffectPlayer;
import core.GameConfig;

import java.util.Comparator;
import java.util.Iterator;

public class GameModel {
   /**
    * Shared card set. The constructor and resetGame copy its cards into deck, so drawing from deck
    * leaves this source intact.
    */
   public Deck cardSet = Deck.instance;
   /**
    * One Player per seat, GameConfig.maxPlayers of them, created once in the constructor;
    * resetGame resets them in place.
    */
   public Array<Player> players = new Array();
   /**
    * The seated players of the current game: resetGame fills it with the first
    * GameSettings.playerCount entries of players. Dealing, revealing and view resets run over this
    * list.
    */
   public Array<Player> activePlayers = new Array();
   /**
    * Players still taking part in the chi comparison. removePlayer drops fouled players in
    * settleScores and absolute winners in removeFinishedPlayers, and resolveCombat, applyScores
    * and settleScores work only on this list.
    */
   public Array<Player> inGamePlayers = new Array();
   public GameModel.GameState gameState;
   public GameModel.PlayState playState;
   /**
    * Draw pile; drawCard takes from its end, so the shuffle order decides who gets which card.
    */
   public Array<CardModel> deck = new Array();
   /**
    * Set by the constructor to the newest model; checkAllReady writes playState through it.
    */
   public static GameModel instance;
   public static boolean enabled;
   /**
    * Guards dealCard and finishDealing: scheduled deal tasks do nothing unless this is true.
    * dealAll sets it.
    */
   public boolean dealing = false;
   /**
    * Makes checkAllReady start the comparison at most once per round; resetGame and endRound clear
    * it.
    */
   boolean scoringDone;
   /**
    * Set by lockGame. While true, checkAllReady does nothing, arrangePlayer keeps the player's own
    * split and resetPlayerViews skips its layout pass.
    */
   boolean frozen;
   /**
    * Optional observers, each set through its setter and called only when not null.
    */
   GameModel.StepCallback stepListener;
   GameModel.DealCallback dealListener;
   GameModel.ShowCallback showListener;
   GameModel.ResetCallback resetListener;
   GameModel.EndCallback endListener;
   /**
    * When true, finishRound skips the score submission, the screen refresh and the round count;
    * showUi sets it back to false.
    */
   public boolean endingRound = false;
   public boolean finished = false;
   /**
    * Scale shared by every model for getWinPoints and getBonusPoints; at zero all of those payouts
    * are zero.
    */
   public static int multiplier;
   /**
    * Rounds finished so far, incremented in finishRound and passed to Tracker.
    */
   int roundCount = 0;
   /**
    * Rotates which active player receives the first card: dealCard picks (dealerOffset + position)
    * modulo the active count.
    */
   public int dealerOffset = 0;
   /**
    * Cards of the first active player's chi, filled by collectPlayedCards. compareSameBranch and
    * compareCards use it to break some ties in favour of the chi whose first card is in this set;
    * restartGame and resetGame clear it.
    */
   Array<CardModel> playedCards = new Array();

   /**
    * Registers itself as instance, builds one Player per seat and loads a shuffled list of the
    * card set's cards. activePlayers is still empty here; resetGame is what fills it.
    */
   public GameModel(int playerCount, int startCash, boolean autoStart) {
      instance = this;

      // Tạo player tại từng seat index
      for(int seatIndex = 0; seatIndex < GameConfig.maxPlayers; ++seatIndex) {
         Player p = new Player(this);
         this.players.add(p);
         p.seatIndex = seatIndex;
      }

      this.deck.addAll((Array)this.cardSet.cards);
      this.deck.shuffle();
      this.frozen = false;
      this.inGamePlayers.addAll(this.activePlayers);

   }

   /**
    * First step of the comparison round, reached 0.5 s after dealRound: every active player
    * prepares its result, then checkRoundEnd looks for absolute wins.
    */
   private void dealNext() {
      this.prepareSeats();
      this.checkRoundEnd();
   }

   /**
    * Runs 2.5 s after revealAll; by then removeFinishedPlayers has already taken the absolute
    * winners out of inGamePlayers.
    */
   private void processAllPlayers() {

      // Each active player no longer in game has all three chi set to state 1, then eatOrNext runs
      // once.
      for(Player player : this.activePlayers){

         if(!this.inGamePlayers.contains(player, false)){

            for (int i = 0; i < 3; i++) {
               player.setChiState(i, 1);
            }
         }


      }
      // The remaining players go on through eatOrNext, which settles fouled hands first if there
      // are any.
      this.eatOrNext();
   }

   /**
    * Reached 6 s after checkRoundEnd finds an absolute win: shows every active player's cards,
    * then hands over to processAllPlayers 2.5 s later.
    */
   private void revealAll() {
      for(Player player : this.activePlayers){
         player.revealCards();
      }

      GAudio.playCoin();
      ActionUtil.delay(GameConfig.stage, 2.5F, () -> {
         this.processAllPlayers();
      });
   }

   private void onRoundEnd() {
      this.endRound();
   }

   /**
    * Scores chi i between all in-game players. Both orders of every pair are visited, so
    * comparePlayers runs twice per pair and each run records a result on both players. Pairs where
    * either player's chi i is skipped are left out. Results are shown only after every comparison
    * has run.
    */
   private void resolveCombat(int i) {
      GameConfig.gameView.hideResults();
      for(int j = 0; j < this.inGamePlayers.size; ++j) {
         Player player1 = this.inGamePlayers.get(j);

         for(int k = 0; k < this.inGamePlayers.size; ++k) {
            Player player2 = this.inGamePlayers.get(k);
            if (player1 != player2 && !player1.isChiSkipped(i) && !player2.isChiSkipped(i)) {
               this.comparePlayers(player1, player2, i);
            }
         }
      }

      for(int j = 0; j < this.inGamePlayers.size; ++j) {
         this.inGamePlayers.get(j).showChiResult(i);
      }

      GAudio.playCoin();
   }

   /**
    * Runs 2.5 s after dealStage, which is 1 s after resolveCombat, and closes chi i on every
    * in-game player before the next stage opens in the next 4 s slot.
    */
   private void finishStage(int i) {
      for(int j = 0; j < this.inGamePlayers.size; ++j) {
         Player player = this.inGamePlayers.get(j);
         player.setChiState(i, 1);
         player.updateView();
         player.setChiActive(i, false);
      }

   }

   /**
    * One comparison stage, scheduled by continueDealing at 0, 4 and 8 s for chi 0, 1 and 2. Both
    * delays below count from this call, so resolveCombat runs at 1.5 s and finishStage at 2.5 s,
    * well before the next stage at +4 s.
    */
   private void dealStage(int i) {
      for(int j = 0; j < this.inGamePlayers.size; ++j) {
         Player player = this.inGamePlayers.get(j);
         player.revealChi(i);
         player.showChiBranch(i);
         player.setChiActive(i, true);
      }

      this.notifyStep(i);
      GAudio.playFlip();


      ActionUtil.delay(GameConfig.stage, 1.5F, () -> {
         this.resolveCombat(i);
      });
      ActionUtil.delay(GameConfig.stage, 2.5F, () -> {
         this.finishStage(i);
      });
   }

   /**
    * Runs 12 s after continueDealing, after all three stages are done (the last ends at 8 + 2.5 =
    * 10.5 s), and moves on to scoring.
    */
   private void prepareStage() {
      for(int i = 0; i < this.activePlayers.size; ++i) {
         this.activePlayers.get(i).resetChiViews();
      }

      this.checkScoreRound();
   }

   private static void resetScreen() {
      GameScreen.refresh();
   }

   private void restoreUi() {
      showUi();
   }

   /**
    * Last step of the round, 0.5 s after endRound. Unless endingRound is set, a positive total for
    * the seat-0 player goes to the ScoreBoard, the screen refresh is queued for 2 s later and the
    * round is counted. The UI is restored in either case.
    */
   private void finishRound() {
      if (!this.endingRound) {
         if (getFirstPlayer().totalScore > 0) {
            ScoreBoard.instance.submit(getFirstPlayer().totalScore);
         }

         ActionUtil.delay(GameConfig.stage, 2.0F, () -> {
            resetScreen();
         });
         ++this.roundCount;
         Tracker.instance.trackRound(this.roundCount);
      }

      ActionUtil.delay(GameConfig.stage, 0.5F, () -> {
         this.restoreUi();
      });
   }

   /**
    * Sorts in place with CardModel.compareByRank, reversed when descending is true; a null list is
    * left alone.
    */
   public static void sortBySuit(final Array<CardModel> cards, final boolean descending) {
         if (cards == null) {
         }
         else {
            cards.sort(new Comparator<CardModel>() {
               public int compare(CardModel c1, CardModel c2) {
                  return descending?CardModel.compareByRank(c2, c1):CardModel.compareByRank(c1, c2);
               }
            });
         }
      }

   /**
    * Swaps the positions of a and b, each found with equals(). Both must be in cards, because a
    * missing one gives index -1.
    */
   public static void swapCards(Array<CardModel> cards, CardModel a, CardModel b) {
      int indA = cards.indexOf(a, false);
      int indB = cards.indexOf(b, false);
      cards.set(indA, b);
      cards.set(indB, a);
   }

   /**
    * Deals one card; DealTask reaches it through dealCardFor. seatIndex is a deal position, not a
    * seat: with dealerOffset 1 and four active players, position 3 goes to activePlayers[(1 + 3) %
    * 4], the first one.
    */
   private void dealCard(int seatIndex, Array seat0Cards, Array seat1Cards, int counter) {
      if (this.dealing) {
         Player p = this.activePlayers.get((this.dealerOffset + seatIndex) % this.activePlayers.size);
         CardModel card;
         // Seat 0 takes seat0Cards and seat 1 takes seat1Cards, indexed by how many cards each already
         // holds, until that list runs out. Everyone else draws from the deck.
         if (p.seatIndex == 0 && seat0Cards.size > p.getCards().size) {
            card = (CardModel)seat0Cards.get(p.getCards().size);
         } else if (p.seatIndex == 1 && seat1Cards.size > p.getCards().size) {
            card = (CardModel)seat1Cards.get(p.getCards().size);
         } else {
            card = this.drawCard();
         }

         // Add card to player.
         p.addCard(card);

         card.fireClear();
         // counter runs across the whole deal, so the deal sound plays on cards 0, 6, 12 and so on
         // rather than on every card.
         if (counter % 6 == 0) {
            GAudio.playDeal();
         }
      }

   }

   /**
    * Scheduled by dealAll 1 s after the last deal task. It copies the first active player's cards
    * into playedCards, then tells the deal listener.
    */
   private void finishDealing() {
      if (this.dealing) {
         this.collectPlayedCards();
         this.notifyDealDone();
      }
   }

   private void startNextTurn() {
      this.continueDealing();
   }

   private void startPlayerTurn() {
      this.nextTurn();
   }

   /**
    * Shows each in-game player's round score when it is non-zero or the player swept all, then
    * moves on to nextTurn after 1 s.
    */
   private void applyScores() {
      for(int i = 0; i < this.inGamePlayers.size; ++i) {
         Player player = this.inGamePlayers.get(i);
         int score = player.roundScore;
         if (score != 0 || player.sweptAll) {
            player.showScore(score);
         }
      }

      GAudio.playCoin();
      ActionUtil.delay(GameConfig.stage, 1.0F, () -> {
         this.startPlayerTurn();
      });
   }

   /**
    * Scoring animation, run once hasScore has found a non-zero score: sweep effects, all three chi
    * highlighted for each player with a positive score, then applyScores 1.5 s later.
    */
   private void startScoring() {
      GAudio.playAlert();
      this.onScoringStart();

      for(int i = 0; i < this.inGamePlayers.size; ++i) {
         Player player = this.inGamePlayers.get(i);
         if (player.sweptAll) {
            player.playSweepEffect();
         }

         if (player.roundScore > 0) {
            for(int j = 0; j < 3; ++j) {
               player.highlightChi(j);
            }
         }
      }

      ActionUtil.delay(GameConfig.stage, 1.5F, () -> {
         this.applyScores();
      });
   }

   private void resetAfterSound() {
      this.resetPlayers();
   }

   /**
    * Plays the eat-all effects for the player chosen by nextTurn, then resets the table 1.5 s
    * later.
    */
   private void playSoundAndReset(Player player) {
      player.playEatAllEffect();
      EffectPlayer.playCelebration();
      ActionUtil.delay(GameConfig.stage, 1.5F, () -> {
         this.resetAfterSound();
      });
   }

   private void resetAfterDealing() {
      this.resetPlayers();
   }

   private void startNewRound() {
      this.resetAndDeal();
   }

   /**
    * Hides every active player's cards and 1 s later reaches resetAndDeal, which closes the
    * special-rules path started by showPlayers.
    */
   private void hideAllPlayers() {
      for(int i = 0; i < this.activePlayers.size; ++i) {
         this.activePlayers.get(i).setCardsRevealed(false);
      }

      ActionUtil.delay(GameConfig.stage, 1.0F, () -> {
         this.startNewRound();
      });
   }

   /**
    * Shows each active player's round score, as recomputed by clearScores, and hides the cards
    * again after 2 s.
    */
   private void revealPlayers() {
      for(int i = 0; i < this.activePlayers.size; ++i) {
         Player player = this.activePlayers.get(i);
         player.showScore(player.roundScore);
      }

      GAudio.playCoin();
      ActionUtil.delay(GameConfig.stage, 2.0F, () -> {
         this.hideAllPlayers();
      });
   }

   /**
    * Static entry point that lets DealTask reach the private dealCard on a given model.
    */
   public static void dealCardFor(GameModel g, int seatIndex, Array seat0Cards, Array seat1Cards, int counter) {
      g.dealCard(seatIndex, seat0Cards, seat1Cards, counter);
   }

   /**
    * Special-rules path of showEndTurn: recomputes the show scores, reveals every active hand and
    * shows the scores 1.5 s later.
    */
   private void showPlayers() {
      GAudio.playDeal();
      this.clearScores();

      for(int i = 0; i < this.activePlayers.size; ++i) {
         this.activePlayers.get(i).setCardsRevealed(true);
      }

      ActionUtil.delay(GameConfig.stage, 1.5F, () -> this.revealPlayers());
   }

   private void restartRound() {
      this.resetAndDeal();
   }

   /** 3 chi đều là thùng, không bắt buộc cùng màu */
   boolean isBaThung(Array<Array<CardModel>> chis) {
      // Chi 0 and chi 1 must each be THUNG or THUNGPHASANH, and chi 2 must pass isTriplet, which
      // means three cards of one suit. The first failing test returns false.
      if (this.getBranch(chis.get(0)) != GameModel.TypeBranch.THUNG && this.getBranch(chis.get(0)) != GameModel.TypeBranch.THUNGPHASANH) {
         return false;
      } else if (this.getBranch(chis.get(1)) != GameModel.TypeBranch.THUNG && this.getBranch(chis.get(1)) != GameModel.TypeBranch.THUNGPHASANH) {
         return false;
      } else if (!this.isTriplet(chis.get(2))) {
         return false;
      } else {
         return true;
      }
   }

   /** Kiểm tra 3 lá cùng màu */
   boolean isTriplet(Array<CardModel> cards) {
      // True only for exactly three cards that share one suit. Comparing neighbours is enough
      // because equal suits are transitive.
      if (cards.size != 3) {
         return false;
      } else {
         for(int i = 0; i < cards.size - 1; ++i) {
            if (cards.get(i).suit != cards.get(i + 1).suit) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Starts scoring once every active player has arranged, returning at the first one who has not.
    * scoringDone turns later calls into no-ops until resetGame or endRound clears it, so
    * restartGame runs once per round.
    */
   public void checkAllReady() {
      if (!this.frozen) {
         for(int i = 0; i < this.activePlayers.size; ++i) {
            if (!this.activePlayers.get(i).arranged) {
               return;
            }
         }

         if (!this.scoringDone) {
            instance.playState = GameModel.PlayState.TINHTIEN;
            GameController.instance.updateButtons();
            GameController.instance.hideArrangeButtons();
            GameController.instance.stopTimer();
            this.scoringDone = true;
            this.restartGame();
         }

      }
   }

   /**
    * Branches on fouls. If any in-game player's chi are out of order, settleScores charges and
    * removes those players and the comparison starts 1.5 s later; otherwise it starts at once.
    */
   void eatOrNext() {
      if (this.hasUnsortedPlayer()) {
         this.settleScores();
         GAudio.playAlert();
         System.out.print("eat");
         ActionUtil.delay(GameConfig.stage, 1.5F, () -> {
            this.startNextTurn();
         });
      } else {
         this.continueDealing();
      }
   }

   /**
    * True for THUNGPHASANH and TUQUY at any chi index, for CULU only at index 1 and for XAMCO only
    * at index 2. rank never changes the result, since XAMCO at index 2 returns true whatever the
    * rank.
    */
   public boolean isHighBranch(GameModel.TypeBranch branch, int i, int rank) {
      if (branch == GameModel.TypeBranch.THUNGPHASANH) {
         return true;
      } else if (branch == GameModel.TypeBranch.TUQUY) {
         return true;
      } else if (branch == GameModel.TypeBranch.XAMCO && rank == 1 && i == 2) {
         return true;
      } else if (branch == GameModel.TypeBranch.CULU && i == 1) {
         return true;
      } else if (branch == GameModel.TypeBranch.XAMCO && i == 2) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * hasScore recomputes every in-game round score. If any is non-zero the scoring animation
    * starts after 1 s; otherwise nextTurn runs at once.
    */
   void checkScoreRound() {
      if (this.hasScore()) {
         ActionUtil.delay(GameConfig.stage, 1.0F, () -> {
            this.startScoring();
         });
      } else {
         this.nextTurn();
      }

   }

   /**
    * Suits with ordinals 0 and 1 form one colour group and 2 and 3 the other, chosen by the first
    * card. At most one card may fall outside that group: with 13 cards and the first in group 0–1,
    * one card of ordinal 3 still gives true, but two give false. If the first card is itself the
    * odd one, the other twelve all count as outside and the result is false.
    */
   boolean isCungMau12(Array<CardModel> cards) {
      CardModel first = cards.get(0);
      Array<Integer> colorGroup = new Array();
      if (first.suit.ordinal() <= 1) {
         colorGroup.add(0);
         colorGroup.add(1);
      } else {
         colorGroup.add(2);
         colorGroup.add(3);
      }

      int countColor = 0;

      for(int i = 1; i < cards.size; ++i) {
         if (!colorGroup.contains(cards.get(i).suit.ordinal(), false)) {
            ++countColor;
            if (countColor >= 2) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * If findPlayerToEat finds a player who eats all, that player's chi are highlighted, the others
    * are closed and the effects follow after 2.5 s. Otherwise resetPlayers runs after 1.5 s.
    */
   void nextTurn() {
      Player player = this.findPlayerToEat();
      if (player != null) {
         GAudio.playDeal();
         this.setPlayerTurn(player);
         ActionUtil.delay(GameConfig.stage, 2.5F, () -> {
            this.playSoundAndReset(player);
         });
      } else {
         ActionUtil.delay(GameConfig.stage, 1.5F, () -> {
            this.resetAfterDealing();
         });
      }

   }

   /**
    * Stricter form of isCungMau12: every card must share the first card's colour group (suit
    * ordinals 0–1 or 2–3).
    */
   boolean isCungMau13(Array<CardModel> cards) {
      CardModel first = cards.get(0);
      Array<Integer> colorGroup = new Array();
      if (first.suit.ordinal() <= 1) {
         colorGroup.add(0);
         colorGroup.add(1);
      } else {
         colorGroup.add(2);
         colorGroup.add(3);
      }

      for(int i = 1; i < cards.size; ++i) {
         if (!colorGroup.contains(cards.get(i).suit.ordinal(), false)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Both branches end in resetAndDeal. With specialRules the hands are first shown and scored
    * through showPlayers; otherwise restartRound goes there directly.
    */
   void showEndTurn() {
      if (GameSettings.specialRules) {
         this.notifyShow();
         ActionUtil.delay(GameConfig.stage, 0.5F, () -> {
            this.showPlayers();
         });
      } else {
         ActionUtil.delay(GameConfig.stage, 0.5F, () -> {
            this.restartRound();
         });
      }

   }

   /** Có ai thắng/thua không? */
   boolean hasScore() {
      // Three passes over the in-game players: zero every round score, let each player calculate,
      // then report whether any score is non-zero. The computed scores stay in roundScore for
      // startScoring and applyScores.
      Array<Player> list = this.getInGamePlayers();

      for (Object element : list) {
         Player player = (Player) element;
         player.roundScore = 0;
      }

      for (Object element : list) {
         Player player = (Player) element;
         player.calculateScore();
      }

      for (Object element : list) {
         Player player = (Player) element;
         if (player.roundScore != 0) {
            return true;
         }
      }

      return false;
   }

   /**
    * If there is any absolute win, those winners are shown and taken out of the comparison, and
    * revealAll follows 6 s later; otherwise eatOrNext runs at once.
    */
   void checkRoundEnd() {
      if (this.hasAnyResult()) {
         this.removeFinishedPlayers();
         ActionUtil.delay(GameConfig.stage, 6.0F, () -> {
            this.revealAll();
         });
      } else {
         this.eatOrNext();
      }

   }

   boolean isLucPhe(Array<Array<CardModel>> chis) {
      // Works on copies, so arrangeCards does not reorder the player's own chi.
      Array<Array<CardModel>> arranged = new Array();

      int i;
      for(i = 0; i < 3; ++i) {
         arranged.add(new Array());
      }

      for(i = 0; i < 3; ++i) {
         arranged.get(i).addAll(chis.get(i));
      }

      this.arrangeCards(arranged.get(0));
      this.arrangeCards(arranged.get(1));
      this.arrangeCards(arranged.get(2));
      // After arrangeCards, a TUQUY or THU chi has its lone card at index 4 and a three-card DOI
      // has it at index 2; these three loose cards are gathered below.
      if (this.getBranch(arranged.get(0)) != GameModel.TypeBranch.TUQUY && this.getBranch(arranged.get(0)) != GameModel.TypeBranch.THU) {
         return false;
      } else {
         Array<CardModel> looseCards = new Array();
         looseCards.add(arranged.get(0).get(4));
         if (this.getBranch(arranged.get(1)) != GameModel.TypeBranch.TUQUY && this.getBranch(arranged.get(1)) != GameModel.TypeBranch.THU) {
            return false;
         } else {
            looseCards.add(arranged.get(1).get(4));
            if (this.getBranch(arranged.get(2)) != GameModel.TypeBranch.DOI) {
               return false;
            } else {
               looseCards.add(arranged.get(2).get(2));
               sortBySuit(looseCards, false);
               // Passes when the middle loose card shares its rank with a neighbour, so sorted
               // loose ranks 4, 4, 9 pass and 4, 7, 9 fail. The full 13 cards are then checked by
               // isValidGroup.
               if (looseCards.get(0).rank != looseCards.get(1).rank && looseCards.get(1).rank != looseCards.get(2).rank) {
                  return false;
               } else {
                  Array<CardModel> allCard = new Array();
                  allCard.addAll(chis.get(0));
                  allCard.addAll(chis.get(1));
                  allCard.addAll(chis.get(2));
                  return this.isValidGroup(allCard);
               }
            }
         }
      }
   }

   /**
    * Clears the chi views, notifies the reset listener and highlights all three chi of every
    * active player, then ends the round through onRoundEnd 1 s later.
    */
   void resetAndDeal() {
      for(int i = 0; i < this.activePlayers.size; ++i) {
         this.activePlayers.get(i).resetChiViews();
      }

      this.notifyReset();

      for(int i = 0; i < this.activePlayers.size; ++i) {
         Player player = this.activePlayers.get(i);

         for(int j = 0; j < 3; ++j) {
            player.highlightChi(j);
         }
      }

      ActionUtil.delay(GameConfig.stage, 1.0F, () -> {
         this.onRoundEnd();
      });
   }

   /**
    * Sorts a copy, then keeps removing two cards of any rank that still has a partner; true when
    * exactly one card is left. Six pairs plus a single go from 13 cards to 1, so the result is
    * true. A rank held three times loses one pair and its third card stays as a leftover. --i
    * re-examines the same index, which holds the next card once the list has shifted.
    */
   boolean isValidGroup(Array<CardModel> cards) {
      Array<CardModel> copy = new Array();
      copy.addAll(cards);
      sortBySuit(copy, false);

      for(int i = 0; i < copy.size; ++i) {
         if (this.hasSameRankOther(copy, copy.get(i))) {
            this.removeRankPair(copy, copy.get(i).rank);
            --i;
         }
      }

      return copy.size == 1;
   }

   /**
    * Closes all three chi of each active player and turns them face up, resets the board and moves
    * on to showEndTurn. Reached from nextTurn, from playSoundAndReset and from continueDealing
    * when at most one player is left.
    */
   void resetPlayers() {
      for(int i = 0; i < this.activePlayers.size; ++i) {
         Player player = this.activePlayers.get(i);

         for(int j = 0; j < 3; ++j) {
            player.setChiState(j, 1);
            player.setChiFaceUp(j, true);
         }
      }

      GameConfig.gameView.resetBoard();
      this.showEndTurn();
   }

   /**
    * Runs isSanhRong first, which needs 13 distinct ranks and sorts cards in place; then every
    * card must share one suit.
    */
   boolean isRongLoc(Array<CardModel> cards) {
      if (!this.isSanhRong(cards)) {
         return false;
      } else {
         for(int i = 0; i < cards.size - 1; ++i) {
            if (cards.get(i).suit != cards.get(i + 1).suit) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Counts cards per rank, so ranks 5, 5, 9 give 5→2 and 9→1. maxCount and countPairs read only
    * the counts.
    */
   MyLinkedMap<Integer, Integer> countByRank(Array<CardModel> cards) {
      MyLinkedMap<Integer, Integer> map = new MyLinkedMap();

      for(int i = 0; i < cards.size; ++i) {
         int r = cards.get(i).rank;
         if (!map.containsKey(r)) {
            map.put(r, 1);
         } else {
            map.put(r, map.get(r) + 1);
         }
      }

      return map;
   }

   /**
    * True for 13 distinct ranks. It sorts cards in place through countDistinctRanks and needs a
    * non-empty list.
    */
   boolean isSanhRong(Array<CardModel> cards) {
      return this.countDistinctRanks(cards) == 13;
   }

   public void setStepListener(GameModel.StepCallback l) {
      this.stepListener = l;
   }

   /** Kiểm tra hợp lệ: chi1 ≥ chi2 ≥ chi3 */
   public boolean isInOrder(Array<Array<CardModel>> chis) {
      // compareHands returns only -1, 0 or 1, so > -1 means not weaker; equal chi count as in
      // order.
      return this.compareHands(chis.get(0), chis.get(1)) > -1 && this.compareHands(chis.get(1), chis.get(2)) > -1;
   }

   public void setShowListener(GameModel.ShowCallback l) {
      this.showListener = l;
   }

   /**
    * Runs only while the player has no absolute win yet. The combined-hand tests go from strict to
    * loose, so RONGLOC is checked before SANHRONG and CUNGMAU13 before CUNGMAU12, since each
    * looser test also holds for the stricter hand. The combined list is a fresh one, so the
    * in-place sort inside isSanhRong leaves the player's chi untouched.
    */
   public void evaluateHand(Player player) {
      if (player.winAbsolute == GameModel.TypeWinAbsolute.KHONGANTRANG) {
         Array<CardModel> list = new Array();
         list.addAll((Array)player.chiCards.get(0));
         list.addAll((Array)player.chiCards.get(1));
         list.addAll((Array)player.chiCards.get(2));
         if (this.isRongLoc(list)) {
            player.setWinAbsolute(GameModel.TypeWinAbsolute.RONGLOC);
         } else if (this.isSanhRong(list)) {
            player.setWinAbsolute(GameModel.TypeWinAbsolute.SANHRONG);
         } else if (this.isCungMau13(list)) {
            player.setWinAbsolute(GameModel.TypeWinAbsolute.CUNGMAU13);
         } else if (this.isCungMau12(list)) {
            player.setWinAbsolute(GameModel.TypeWinAbsolute.CUNGMAU12);
         } else {
            // Split card into chiCopies.
            Array<Array<CardModel>> chiCopies = new Array();

            for(int i = 0; i < 3; ++i) {
               chiCopies.add(new Array());
               chiCopies.get(i).addAll((Array)player.chiCards.get(i));
            }

            // Copies are used because isBaSanh sorts chi 2 in place through isStraightTriple. The
            // order of the tests decides which win is recorded when more than one applies.
            if (this.isBaThung(chiCopies)) {
               player.setWinAbsolute(GameModel.TypeWinAbsolute.BATHUNG);
            } else if (this.isBaSanh(chiCopies)) {
               player.setWinAbsolute(GameModel.TypeWinAbsolute.BASANH);
            } else if (this.isLucPhe(chiCopies)) {
               player.setWinAbsolute(GameModel.TypeWinAbsolute.LUCPHE);
            }
         }

      }
   }

   public void setDealListener(GameModel.DealCallback l) {
      this.dealListener = l;
   }

   /**
    * Starts a new game. Every seat is reset, the first GameSettings.playerCount seats become
    * active, the deck is refilled from the card set and shuffled, and playedCards and the round
    * flags are cleared. turnListeners is emptied on every card, and playState goes back to
    * CHUANHANBAI.
    */
   public void resetGame() {
      for(Player player : this.players){
         player.reset();
      }

      this.activePlayers.clear();

      for(int i = 0; i < GameSettings.playerCount; ++i) {
         this.activePlayers.add(this.players.get(i));
      }

      this.deck.clear();
      this.deck.addAll((Array)this.cardSet.cards);
      this.deck.shuffle();
      this.playedCards.clear();
      this.frozen = false;
      this.scoringDone = false;

      for(CardModel card : Deck.instance.cards){
         card.turnListeners.clear();
      }

      this.finished = false;
      this.playState = PlayState.CHUANHANBAI;
   }

   public void setResetListener(GameModel.ResetCallback l) {
      this.resetListener = l;
   }

   // === HÀM SO SÁNH CHÍNH ===
   public int compareHands(Array<CardModel> cards1, Array<CardModel> cards2) {
      // A lower TypeBranch ordinal is stronger; equal branches are settled card by card in
      // compareSameBranch. The result is always -1, 0 or 1.
      GameModel.TypeBranch branch1 = this.getBranch(cards1);
      GameModel.TypeBranch branch2 = this.getBranch(cards2);
      return this.compareHandsByBranch(cards1, cards2, branch1, branch2);
   }

   /**
    * Takes the player out of the comparison only; it stays in activePlayers and is still reset and
    * shown with the others.
    */
   void removePlayer(Player player) {
      this.inGamePlayers.removeValue(player, false);
      player.onRemoved();
   }

   /**
    * Compares two chi of the same branch after arrangeByBranch has put their groups first. For
    * XAMCO and TUQUY only indices 0 and 1 are compared, both inside the group; otherwise up to
    * five. If either chi starts with rank 1, getValue() decides. Otherwise ranks decide with 1
    * mapped to 14, so a later rank 1 against 13 gives 14 > 13 and returns 1. A full tie goes to
    * the chi whose first card is in playedCards.
    */
   int compareSameBranch(Array<CardModel> c1, Array<CardModel> c2, GameModel.TypeBranch branch) {
      int maxIdx = 5;
      if (branch == GameModel.TypeBranch.XAMCO || branch == GameModel.TypeBranch.TUQUY) {
         maxIdx = 2;
      }

      for(int i = 0; i < maxIdx; ++i) {
         // Đặc biệt: xét cây thứ 4 nếu cây thứ 3 hòa
         if (i == 3) {
            // Index 3 exists only in five-card chi. Two three-card chi tie here unless playedCards
            // decides, and a three-card chi loses to a five-card one.
            if (c1.size == 3 && c2.size == 3) {
               if (this.playedCards.contains(c1.get(0), false)) {
                  return 1;
               }

               if (this.playedCards.contains(c2.get(0), false)) {
                  return -1;
               }

               return 0;
            }

            if (c1.size == 3) {
               return -1;
            }

            if (c2.size == 3) {
               return 1;
            }
         }

         int r1 = c1.get(0).rank;
         int r2 = c2.get(0).rank;
         if (r1 != 1 && r2 != 1) {
            r1 = c1.get(i).rank;
            r2 = c2.get(i).rank;
            if (r1 == 1) {
               r1 = 14;
            }

            if (r2 == 1) {
               r2 = 14;
            }

            if (r1 > r2) {
               return 1;
            }

            if (r1 < r2) {
               return -1;
            }
         } else {
            if (c1.get(i).getValue() > c2.get(i).getValue()) {
               return 1;
            }

            if (c1.get(i).getValue() < c2.get(i).getValue()) {
               return -1;
            }
         }
      }

      if (this.playedCards.contains(c1.get(0), false)) {
         return 1;
      } else {
         return this.playedCards.contains(c2.get(0), false) ? -1 : 0;
      }
   }

   void prepareSeats() {
      for(Player player : this.activePlayers){
         player.prepareResult();
      }

   }

   /**
    * For TUQUY or CULU with the same group rank, and for THU with the same first rank, this method
    * decides by the cards outside the first group. Every other case goes to compareCards. With
    * TUQUY or CULU, a higher getValue() at index 4 makes it return -1. With THU, a higher first
    * card wins, then a higher value at index 2 makes it return -1. A full tie returns 0.
    */
   int compareSpecial(Array<CardModel> c1, Array<CardModel> c2, GameModel.TypeBranch branch) {
      if ((branch != GameModel.TypeBranch.TUQUY && branch != GameModel.TypeBranch.CULU || c1.get(0).rank != c2.get(0).rank) && (branch != GameModel.TypeBranch.THU || c1.get(0).rank != c2.get(0).rank)) {
         return this.compareCards(c1, c2, branch);
      } else {
         int v1;
         int v2;
         if (branch == GameModel.TypeBranch.TUQUY || branch == GameModel.TypeBranch.CULU) {
            v1 = c1.get(4).getValue();
            v2 = c2.get(4).getValue();
            if (v1 > v2) {
               return -1;
            }

            if (v1 < v2) {
               return 1;
            }
         }

         if (branch == GameModel.TypeBranch.THU) {
            v1 = c1.get(0).getValue();
            v2 = c2.get(0).getValue();
            if (v1 > v2) {
               return 1;
            }

            if (v1 < v2) {
               return -1;
            }

            int v1a = c1.get(2).getValue();
            int v2a = c2.get(2).getValue();
            if (v1a > v2a) {
               return -1;
            }

            if (v1a < v2a) {
               return 1;
            }
         }

         return 0;
      }
   }

   public void setEndListener(GameModel.EndCallback l) {
      this.endListener = l;
   }

   /**
    * Same walk as compareSameBranch, except that a full tie returns 0 instead of consulting
    * playedCards. compareSpecial uses it for every case it does not decide itself.
    */
   int compareCards(Array<CardModel> c1, Array<CardModel> c2, GameModel.TypeBranch branch) {
      int maxIdx = 5;
      if (branch == GameModel.TypeBranch.XAMCO || branch == GameModel.TypeBranch.TUQUY) {
         maxIdx = 2;
      }

      for(int i = 0; i < maxIdx; ++i) {
         // Đặc biệt: xét cây thứ 4 nếu cây thứ 3 hòa
         if (i == 3) {
            if (c1.size == 3 && c2.size == 3) {
               if (this.playedCards.contains(c1.get(0), false)) {
                  return 1;
               }

               if (this.playedCards.contains(c2.get(0), false)) {
                  return -1;
               }

               return 0;
            }

            if (c1.size == 3) {
               return -1;
            }

            if (c2.size == 3) {
               return 1;
            }
         }

         int r1 = c1.get(0).rank;
         int r2 = c2.get(0).rank;
         if (r1 != 1 && r2 != 1) {
            r1 = c1.get(i).rank;
            r2 = c2.get(i).rank;
            if (r1 == 1) {
               r1 = 14;
            }

            if (r2 == 1) {
               r2 = 14;
            }

            if (r1 > r2) {
               return 1;
            }

            if (r1 < r2) {
               return -1;
            }
         } else {
            if (c1.get(i).getValue() > c2.get(i).getValue()) {
               return 1;
            }

            if (c1.get(i).getValue() < c2.get(i).getValue()) {
               return -1;
            }
         }
      }

      return 0;
   }

   /**
    * Runs from eatOrNext when a foul exists. Round scores are zeroed first, so the amounts added
    * to the totals below come only from this settlement.
    */
   void settleScores() {
      for(Player pp : this.inGamePlayers){
         pp.roundScore = 0;
      }

      Array<Player> orderedPlayers = new Array();
      Array<Player> fouledPlayers = new Array();

      // Players whose chi are out of order go into fouledPlayers, and each pays through payFoul against
      // every in-order player in orderedPlayers.
      for(Player player : this.inGamePlayers){
         if (!this.isInOrder(player.chiCards)) {
            fouledPlayers.add(player);
         } else {
            orderedPlayers.add(player);
         }
      }

      Iterator<Player> iterator = fouledPlayers.iterator();

      while(iterator.hasNext()) {
         Player p = iterator.next();
         p.payFoul(orderedPlayers);
      }

      // Totals are updated before fouledPlayers are removed, so removed players still carry this round's
      // score.
      for(Player player : this.inGamePlayers){
         player.totalScore += player.roundScore;
      }

      // Removal is a separate pass after the totals and walks fouledPlayers, not inGamePlayers, so
      // the list being changed is not the one being walked.
      iterator = fouledPlayers.iterator();

      while(iterator.hasNext()) {
         Player p = iterator.next();
         this.removePlayer(p);
      }

   }

   int compareHandsAt(Array<CardModel> chi1, Array<CardModel> chi2, int branch1, int branch2) {
      if (branch1 != branch2) {
         // This reduces to branch2 - branch1, so a stronger first chi (lower ordinal) gives a positive value
         // sized by the gap. For example, TUQUY (1) against SANH (4) gives 3. Only equal branches
         // reach compareSpecial, which returns -1, 0 or 1.
         return branch1 * -1 - 9 - (branch2 * -1 - 9);
      } else {
         // For equal branches, copies are arranged, so the callers' chi keep their order; this
         // includes the candidate chi in findBestSplit.
         Array<CardModel> cards1 = new Array(chi1);
         this.arrangeByBranch(cards1, GameModel.TypeBranch.values()[branch1]);
         Array<CardModel> cards2 = new Array(chi2);
         this.arrangeByBranch(cards2, GameModel.TypeBranch.values()[branch2]);
         return this.compareSpecial(cards1, cards2, GameModel.TypeBranch.values()[branch1]);
      }
   }

   void notifyStep(int i) {
      if (this.stepListener != null) {
         this.stepListener.onStep(i);
      }

   }

   /**
    * Copies are arranged so the caller's chi keep their order; only the copies are reordered
    * before compareSameBranch.
    */
   int compareHandsByBranch(Array<CardModel> cards1, Array<CardModel> cards2, GameModel.TypeBranch branch1, GameModel.TypeBranch branch2) {
      if (branch1.ordinal() < branch2.ordinal()) {
         return 1;
      } else if (branch1.ordinal() > branch2.ordinal()) {
         return -1;
      } else {
         Array<CardModel> dupCard1 = new Array();
         dupCard1.addAll(cards1);
         this.arrangeByBranch(dupCard1, branch1);
         Array<CardModel> dupCard2 = new Array();
         dupCard2.addAll(cards2);
         this.arrangeByBranch(dupCard2, branch2);
         return this.compareSameBranch(dupCard1, dupCard2, branch1);
      }
   }

   /**
    * Zeroes every active player's round score, then lets each compute its show score. showPlayers
    * calls it before the scores appear.
    */
   void clearScores() {
      for(int i = 0; i < this.activePlayers.size; ++i) {
         this.activePlayers.get(i).roundScore = 0;
      }

      for(int i = 0; i < this.activePlayers.size; ++i) {
         this.activePlayers.get(i).calculateShowScore();
      }

   }

   /** So sánh toàn bộ 3 chi */
   int compareHandSets(Array<Array<CardModel>> arr1, Array<Array<CardModel>> arr2) {
      // A fouled set loses to an ordered one, and two fouled sets tie. Otherwise the three
      // compareHandsAt results are added, so class gaps count: TUQUY over SANH in chi 0 (+3), a
      // tie in chi 1 (0) and a same-branch loss in chi 2 (-1) sum to 2.
      if (!this.isInOrder(arr1) && !this.isInOrder(arr2)) {
         return 0;
      } else if (!this.isInOrder(arr1)) {
         return -1;
      } else if (!this.isInOrder(arr2)) {
         return 1;
      } else {
         int result = 0;
         result += this.compareHandsAt(arr1.get(0), arr2.get(0), this.getBranch(arr1.get(0)).ordinal(), this.getBranch(arr2.get(0)).ordinal());
         result += this.compareHandsAt(arr1.get(1), arr2.get(1), this.getBranch(arr1.get(1)).ordinal(), this.getBranch(arr2.get(1)).ordinal());
         result += this.compareHandsAt(arr1.get(2), arr2.get(2), this.getBranch(arr1.get(2)).ordinal(), this.getBranch(arr2.get(2)).ordinal());
         return result;
      }
   }

   public void lockGame() {
      this.frozen = true;
   }

   /** Tie-break bằng số mậu thầu (nếu cần) */
   int compareWithTieBreak(Array<Array<CardModel>> a1, Array<Array<CardModel>> a2) {
      // Only when the sum is zero: the set with fewer MAUTHAU chi wins, so one against two returns
      // 1. Otherwise the sum is returned unchanged.
      int baseComp = this.compareHandSets(a1, a2);
      if (baseComp == 0) {
         int mau1 = this.countMauThau(a1);
         int mau2 = this.countMauThau(a2);
         if (mau1 < mau2) {
            return 1;
         }

         if (mau1 > mau2) {
            return -1;
         }
      }

      return baseComp;
   }

   void notifyDealDone() {
      if (this.dealListener != null) {
         this.dealListener.onDeal();
      }

   }

   void notifyShow() {
      if (this.showListener != null) {
         this.showListener.onShow();
      }

   }

   /**
    * Adds every card of the first active player's three chi. finishDealing runs it once per deal,
    * and restartGame and resetGame clear the set.
    */
   void collectPlayedCards() {
      for(Array chi :this.activePlayers.get(0).chiCards){
         for(CardModel card : (Array<CardModel>) chi){
            this.playedCards.add(card);
         }
      }

   }

   /** Đếm số chi mậu thầu */
   int countMauThau(Array<Array<CardModel>> arr) {
      int c = 0;

      for(Array chi :arr){
         if (this.getBranch((Array<CardModel>) chi) == GameModel.TypeBranch.MAUTHAU) {
            ++c;
         }
      }

      return c;
   }

   void onScoringStart() {
   }

   /**
    * Sorts cards in place, then counts how often the rank changes along the list, plus one: ranks
    * 2, 2, 5, 7 give 3. The list must not be empty.
    */
   int countDistinctRanks(Array<CardModel> cards) {
      sortBySuit(cards, false);
      CardModel prev = cards.get(0);
      int count = 1;

      for(int i = 1; i < cards.size; ++i) {
         if (cards.get(i).rank != prev.rank) {
            prev = cards.get(i);
            ++count;
         }
      }

      return count;
   }

   /**
    * Shows and removes every active player with an absolute win. The loop walks activePlayers
    * while removing from inGamePlayers, so the loop index is not disturbed.
    */
   void removeFinishedPlayers() {
      for(int i = 0; i < this.activePlayers.size; ++i) {
         Player p = this.activePlayers.get(i);
         if (p.winAbsolute != GameModel.TypeWinAbsolute.KHONGANTRANG) {
            p.showWinAbsolute();
            this.removePlayer(p);
         }
      }

   }

   /**
    * Entry point from checkAllReady. From here the round runs dealRound, dealNext and
    * checkRoundEnd, possibly revealAll and processAllPlayers, then eatOrNext with settleScores if
    * needed. Next come continueDealing with its three dealStage calls, prepareStage and
    * checkScoreRound, possibly startScoring and applyScores, then nextTurn, resetPlayers and
    * showEndTurn. It ends with resetAndDeal, endRound and finishRound, and most of these steps
    * come after a delay.
    */
   public void restartGame() {
      this.playedCards.clear();
      this.dealRound();
   }

   /**
    * Fires the end listener first, then highlights the chosen player's three chi and closes every
    * other in-game player's chi.
    */
   void setPlayerTurn(Player player) {
      if (this.endListener != null) {
         this.endListener.onEnd();
      }

      for(Player p : this.inGamePlayers){
         for(int j = 0; j < 3; ++j) {
            if (p == player) {
               p.highlightChi(j);
            } else {
               p.setChiState(j, 1);
            }
         }
      }

   }

   /** So sánh 2 người chơi theo stage, tính điểm */
   void comparePlayers(Player pl1, Player pl2, int chiIndex) {
      // Records a result only when both players are still in game and both sets are in order; any
      // other case records a draw on both sides. The bonus always comes from the winner's chi at
      // chiIndex, and both sides get the same bonus with opposite results. compareHands returns
      // only -1, 0 or 1, so the switch covers every case.
      if (this.isInGame(pl1) && this.isInGame(pl2)) {
         if (this.isInOrder(pl1.chiCards) && this.isInOrder(pl2.chiCards)) {
            int compResult = this.compareHands((Array)pl1.chiCards.get(chiIndex), (Array)pl2.chiCards.get(chiIndex));
            int bonus = 0;
            switch (compResult) {
               case -1:
                  bonus = this.getBonusPoints((Array)pl2.chiCards.get(chiIndex), chiIndex);
                  pl1.addResult(pl2, -1, bonus);
                  pl2.addResult(pl1, 1, bonus);
                  break;
               case 0:
                  pl1.addResult(pl2, 0, 0);
                  pl2.addResult(pl1, 0, 0);
                  break;
               case 1:
                  bonus = this.getBonusPoints((Array)pl1.chiCards.get(chiIndex), chiIndex);
                  pl1.addResult(pl2, 1, bonus);
                  pl2.addResult(pl1, -1, bonus);
            }

         } else {
            pl1.addResult(pl2, 0, 0);
            pl2.addResult(pl1, 0, 0);
         }
      } else {
         pl1.addResult(pl2, 0, 0);
         pl2.addResult(pl1, 0, 0);
      }
   }

   void notifyReset() {
      if (this.resetListener != null) {
         this.resetListener.onReset();
      }

   }

   /**
    * Resets the views, then starts the comparison chain 0.5 s later through dealNext.
    */
   public void dealRound() {
      this.resetPlayerViews();
      ActionUtil.delay(GameConfig.stage, 0.5F, () -> {
         this.dealNext();
      });
   }

   /**
    * Counts ranks held more than once, triples and quads included: counts 3 and 2 give 2, which
    * getBranch reads as CULU.
    */
   int countPairs(MyLinkedMap<Integer, Integer> m) {
      int c = 0;

      for(int i = 0; i < m.size(); ++i) {
         if (m.getValue(i) > 1) {
            ++c;
         }
      }

      return c;
   }

   void removeCards(Array<CardModel> arrCards, Array<CardModel> subCard) {
      arrCards.removeAll(subCard, false);
   }

   /**
    * Starts at 1, so an empty map also gives 1 and getBranch then falls through to the straight
    * and flush tests.
    */
   int maxCount(MyLinkedMap<Integer, Integer> m) {
      int max = 1;

      for(int i = 0; i < m.size(); ++i) {
         int val = m.getValue(i);
         if (val > max) {
            max = val;
         }
      }

      return max;
   }

   /**
    * Removes at most two cards of rank r; --i keeps the loop on the same index after the list
    * shifts left.
    */
   void removeRankPair(Array<CardModel> cards, int r) {
      int count = 0;

      for(int i = 0; i < cards.size; ++i) {
         if (cards.get(i).rank == r) {
            cards.removeIndex(i);
            --i;
            ++count;
            if (count == 2) {
               break;
            }
         }
      }

   }

   // === SẮP XẾP VÀ PHÂN CHI (brute force) ===
   /** Tìm cách chia 13 lá thành 3 chi hợp lệ tốt nhất */
   Array<Array<CardModel>> findBestSplit(Array<CardModel> cards) {
      // Brute force over every split of 13 cards. Five loops pick chi 0 from C(13,5) = 1287 index
      // sets, three more pick chi 2 from the eight left (C(8,3) = 56), and chi 1 gets the other
      // five, at most 72,072 candidates. cards must hold exactly 13. If no candidate passes, the
      // three returned lists stay empty.
      Array<Array<CardModel>> chis = new Array();
      Array<Array<CardModel>> bestOfBest = new Array();

      for(int i = 0; i < 3; ++i) {
         chis.add(new Array());
         bestOfBest.add(new Array());
      }

      Array<CardModel> temp = new Array();

      for(int a11 = 0; a11 < 9; ++a11) {
         for(int a12 = a11 + 1; a12 < 10; ++a12) {
            for(int a13 = a12 + 1; a13 < 11; ++a13) {
               for(int a14 = a13 + 1; a14 < 12; ++a14) {
                  for(int a15 = a14 + 1; a15 < 13; ++a15) {
                     // Chia 5 lá cho chi1
                     temp.clear();
                     // temp is refilled on every pass because the removeAll below shrinks it to
                     // the eight cards left after chi 0.
                     temp.addAll(cards);
                     chis.get(0).clear();
                     chis.get(0).add(temp.get(a11));
                     chis.get(0).add(temp.get(a12));
                     chis.get(0).add(temp.get(a13));
                     chis.get(0).add(temp.get(a14));
                     chis.get(0).add(temp.get(a15));
                     GameModel.TypeBranch b1 = this.getBranch(chis.get(0));
                     // A MAUTHAU chi 0 is skipped outright. The next test prunes: chi 0 must be at
                     // least as strong as the best chi 0 so far by compareHandsAt. On the first
                     // pass the best is empty, getBranch gives MAUTHAU for it, and the size test
                     // lets the candidate through.
                     if (b1 != GameModel.TypeBranch.MAUTHAU) {
                        temp.removeAll(chis.get(0), false);
                        int bestOrdinal = this.getBranch(bestOfBest.get(0)).ordinal();
                        if (bestOfBest.get(0).size <= 0 || this.compareHandsAt(chis.get(0), bestOfBest.get(0), b1.ordinal(), bestOrdinal) >= 0) {

                           // Chi 2 takes any three of the eight cards left in temp, and chi 1 gets
                           // the five cards remaining.
                           for(int b11 = 0; b11 < 6; ++b11) {
                              for(int b12 = b11 + 1; b12 < 7; ++b12) {
                                 for(int b13 = b12 + 1; b13 < 8; ++b13) {
                                    // Chia 3 lá cho chi3
                                    chis.get(2).clear();
                                    chis.get(2).add(temp.get(b11));
                                    chis.get(2).add(temp.get(b12));
                                    chis.get(2).add(temp.get(b13));
                                    Array<CardModel> remaining5 = new Array();
                                    remaining5.addAll(temp);
                                    this.removeCards(remaining5, chis.get(2));
                                    chis.get(1).clear();
                                    chis.get(1).addAll(remaining5);
                                    // Only splits with chi 0 ≥ chi 1 ≥ chi 2 are kept. A candidate
                                    // replaces the best only when strictly better, so on a tie the
                                    // first split found stays. The contents are copied because
                                    // chis is overwritten on the next pass.
                                    if (this.isInOrder(chis)) {
                                       if (bestOfBest.get(0).size == 0 || this.compareWithTieBreak(chis, bestOfBest) > 0) {
                                          bestOfBest.get(0).clear();
                                          bestOfBest.get(0).addAll(chis.get(0));
                                          bestOfBest.get(1).clear();
                                          bestOfBest.get(1).addAll(chis.get(1));
                                          bestOfBest.get(2).clear();
                                          bestOfBest.get(2).addAll(chis.get(2));
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      return bestOfBest;
   }

   /** Chia bài cho đến khi mỗi người đủ 13 lá */
   public void dealAll() {
      // Schedules one DealTask per card, each counter × 0.01 s after this call, round robin over
      // activePlayers until 52 − 13 × players cards would be left. With a full deck and four
      // players all 52 cards go out, the last at counter 51 (0.51 s), and finishDealing runs at
      // 1.51 s; with two players 26 cards go out. Both seat lists stay empty, so every card here
      // comes from drawCard.
      this.dealing = true;
      int remainingCard = this.deck.size;
      int counter = -1;
      Array<CardModel> seat0Cards = new Array();
      Array<CardModel> seat1Cards = new Array();
      this.deck.removeAll(seat0Cards, false);
      this.deck.removeAll(seat1Cards, false);

      while(remainingCard > 52 - this.activePlayers.size * 13) {
         for(int i = 0; i < this.activePlayers.size && remainingCard > 52 - this.activePlayers.size * 13; ++i) {
            ++counter;
            ActionUtil.delay(GameConfig.stage, (float)counter * 0.01F, new DealTask(this, i, seat0Cards, seat1Cards, counter));
            --remainingCard;
         }
      }

      ActionUtil.delay(GameConfig.stage, (float)counter * 0.01F + 1.0F, () -> {
         this.finishDealing();
      });
   }

   /** Tự động xếp bài tốt nhất cho người chơi */
   public void arrangePlayer(final Player player) {
      // Gathers the player's 13 cards from the current chi for findBestSplit.
      Array<CardModel> cards = new Array();
      cards.addAll((Array)player.chiCards.get(0));
      cards.addAll((Array)player.chiCards.get(1));
      cards.addAll((Array)player.chiCards.get(2));
      // The split is always computed. It is applied only if the player has not arranged and the
      // game is not frozen, and the layout is posted to Gdx.app.
      final Array<Array<CardModel>> bestSplit = this.findBestSplit(cards);
      if (!player.arranged && !this.frozen) {
         player.chiCards = bestSplit;
         // postRunnable runs the layout on the libGDX rendering thread at the next frame.
         Gdx.app.postRunnable(new Runnable() {
            public void run() {
               player.layoutCards();
               player.updateBranchLabels();
            }
         });
      }
   }

   /**
    * Clears the board and hides the table controls. Unless frozen, each active player is laid out,
    * its chi are set to state 0 and dragging is turned off.
    */
   void resetPlayerViews() {
      GameConfig.gameView.resetBoard();
      TableScreen.instance.setControlsVisible(false);
      if (!this.frozen) {
         for(Player player :this.activePlayers){
            player.layoutCards();
            player.updateView();

            for(int i = 0; i < 3; ++i) {
               player.setChiState(i, 0);
            }
         }

         for(Player pl : this.activePlayers){
            pl.setDraggable(false);
         }

      }
   }

   /** Sắp xếp lại bài trong chi theo loại của chi */
   public void arrangeCards(Array<CardModel> cards) {
      // Reorders a chi in place so its group comes first and loose cards come last; the rules
      // follow per branch. THUNG and THUNGPHASANH take a descending value sort.
      GameModel.TypeBranch branch = this.getBranch(cards);
      if (branch != GameModel.TypeBranch.THUNGPHASANH && branch != GameModel.TypeBranch.THUNG) {
         // SANH: sorted descending with compareByRank, and kept that way only when the second-last
         // card has rank 2; otherwise it is re-sorted by descending value.
         if (branch == GameModel.TypeBranch.SANH) {
            sortBySuit(cards, true);
            if (((CardModel)cards.get(cards.size - 2)).rank != 2) {
               sortByRank(cards, true);
            }
         } else {
            CardModel cardA;
            CardModel cardB;
            // TUQUY: if the first two ranks differ, indices 0 and 4 are swapped, so x,q,q,q,q
            // becomes q,q,q,q,x.
            if (branch == GameModel.TypeBranch.TUQUY) {
               sortBySuit(cards, true);
               if (((CardModel)cards.get(0)).rank != ((CardModel)cards.get(1)).rank) {
                  swapCards(cards, (CardModel)cards.get(0), (CardModel)cards.get(4));
               }
            } else if (branch == GameModel.TypeBranch.CULU) {
               // CULU: if indices 1 and 2 differ, the first two cards move to the end, so
               // p,p,t,t,t becomes t,t,t,p,p.
               sortByRank(cards, true);
               if (((CardModel)cards.get(1)).rank != ((CardModel)cards.get(2)).rank) {
                  cardA = (CardModel)cards.get(0);
                  cardB = (CardModel)cards.get(1);
                  cards.removeValue(cardA, false);
                  cards.removeValue(cardB, false);
                  cards.add(cardA);
                  cards.add(cardB);
               }
            } else {
               CardModel cardA2;
               int b;
               if (branch == GameModel.TypeBranch.XAMCO) {
                  sortByRank(cards, true);

                  // XAMCO: the first index whose two neighbours share its rank marks the triple,
                  // which moves to the front in its own order. b starts at 1 so b − 1 stays in
                  // range.
                  for(b = 1; b < cards.size - 1; ++b) {
                     if (((CardModel)cards.get(b)).rank == ((CardModel)cards.get(b + 1)).rank && ((CardModel)cards.get(b)).rank == ((CardModel)cards.get(b - 1)).rank) {
                        Array<CardModel> sub = new Array();
                        sub.add((CardModel)cards.get(b - 1));
                        sub.add((CardModel)cards.get(b));
                        sub.add((CardModel)cards.get(b + 1));
                        this.removeCards(cards, sub);
                        this.insertCards(cards, sub, 0);
                        break;
                     }
                  }
               } else if (branch == GameModel.TypeBranch.THU) {
                  sortByRank(cards, true);
                  // THU: a sorted x,p,p,q,q moves x to the end, p,p,x,q,q moves index 2 to the
                  // end, and p,p,q,q,x already fits.
                  if (((CardModel)cards.get(0)).rank != ((CardModel)cards.get(1)).rank) {
                     cardB = (CardModel)cards.get(0);
                     cards.removeValue(cardB, false);
                     cards.add(cardB);
                  } else if (((CardModel)cards.get(4)).rank == ((CardModel)cards.get(3)).rank) {
                     cardA2 = (CardModel)cards.get(2);
                     cards.removeValue(cardA2, false);
                     cards.add(cardA2);
                  }
               } else if (branch == GameModel.TypeBranch.DOI) {
                  sortByRank(cards, true);

                  // DOI: the first adjacent pair moves to the front; inserting both at 0 puts the
                  // pair's second card first.
                  for(b = 0; b < cards.size - 1; ++b) {
                     if (((CardModel)cards.get(b)).rank == ((CardModel)cards.get(b + 1)).rank) {
                        cardA2 = (CardModel)cards.get(b);
                        cardB = (CardModel)cards.get(b + 1);
                        cards.removeValue(cardA2, false);
                        cards.removeValue(cardB, false);
                        cards.insert(0, cardA2);
                        cards.insert(0, cardB);
                        break;
                     }
                  }
               } else if (branch == GameModel.TypeBranch.MAUTHAU) {
                  // MAUTHAU keeps a plain descending-value sort.
                  sortByRank(cards, true);
               }
            }
         }
      } else {
         sortByRank(cards, true);
      }

   }

   public Array<Player> getInGamePlayers() {
      return this.inGamePlayers;
   }

   /**
    * Same reordering as arrangeCards, but the branch comes from the caller instead of getBranch.
    * Callers must pass the branch these cards really have, as compareHandsAt and
    * compareHandsByBranch do, or the fixed indices below may not hold.
    */
   public void arrangeByBranch(Array<CardModel> cards, GameModel.TypeBranch branch) {
      if (branch != GameModel.TypeBranch.THUNGPHASANH && branch != GameModel.TypeBranch.THUNG) {
         if (branch == GameModel.TypeBranch.SANH) {
            sortBySuit(cards, true);
            if (((CardModel)cards.get(cards.size - 2)).rank != 2) {
               sortByRank(cards, true);
            }
         } else {
            CardModel cardA;
            CardModel cardB;
            if (branch == GameModel.TypeBranch.TUQUY) {
               sortBySuit(cards, true);
               if (((CardModel)cards.get(0)).rank != ((CardModel)cards.get(1)).rank) {
                  swapCards(cards, (CardModel)cards.get(0), (CardModel)cards.get(4));
               }
            } else if (branch == GameModel.TypeBranch.CULU) {
               sortByRank(cards, true);
               if (((CardModel)cards.get(1)).rank != ((CardModel)cards.get(2)).rank) {
                  cardA = (CardModel)cards.get(0);
                  cardB = (CardModel)cards.get(1);
                  cards.removeValue(cardA, false);
                  cards.removeValue(cardB, false);
                  cards.add(cardA);
                  cards.add(cardB);
               }
            } else {
               CardModel cardA2;
               int b;
               if (branch == GameModel.TypeBranch.XAMCO) {
                  sortByRank(cards, true);

                  for(b = 1; b < cards.size - 1; ++b) {
                     if (((CardModel)cards.get(b)).rank == ((CardModel)cards.get(b + 1)).rank && ((CardModel)cards.get(b)).rank == ((CardModel)cards.get(b - 1)).rank) {
                        Array<CardModel> sub = new Array();
                        sub.add((CardModel)cards.get(b - 1));
                        sub.add((CardModel)cards.get(b));
                        sub.add((CardModel)cards.get(b + 1));
                        this.removeCards(cards, sub);
                        this.insertCards(cards, sub, 0);
                        break;
                     }
                  }
               } else if (branch == GameModel.TypeBranch.THU) {
                  sortByRank(cards, true);
                  if (((CardModel)cards.get(0)).rank != ((CardModel)cards.get(1)).rank) {
                     cardB = (CardModel)cards.get(0);
                     cards.removeValue(cardB, false);
                     cards.add(cardB);
                  } else if (((CardModel)cards.get(4)).rank == ((CardModel)cards.get(3)).rank) {
                     cardA2 = (CardModel)cards.get(2);
                     cards.removeValue(cardA2, false);
                     cards.add(cardA2);
                  }
               } else if (branch == GameModel.TypeBranch.DOI) {
                  sortByRank(cards, true);

                  for(b = 0; b < cards.size - 1; ++b) {
                     if (((CardModel)cards.get(b)).rank == ((CardModel)cards.get(b + 1)).rank) {
                        cardA2 = (CardModel)cards.get(b);
                        cardB = (CardModel)cards.get(b + 1);
                        cards.removeValue(cardA2, false);
                        cards.removeValue(cardB, false);
                        cards.insert(0, cardA2);
                        cards.insert(0, cardB);
                        break;
                     }
                  }
               } else if (branch == GameModel.TypeBranch.MAUTHAU) {
                  sortByRank(cards, true);
               }
            }
         }
      } else {
         sortByRank(cards, true);
      }

   }

   /** Lấy các lá lẻ không thuộc bộ của chi */
   public Array<CardModel> getHighlightCards(Array<CardModel> cards) {
      // Arranges cards in place first, so the argument's order changes. Loose cards are then read
      // from fixed positions: index 4 for TUQUY and THU, 3 and 4 for a five-card XAMCO, everything
      // after the pair for DOI, and all cards for MAUTHAU. THUNGPHASANH, THUNG, SANH and CULU give
      // an empty list.
      this.arrangeCards(cards);
      Array<CardModel> looseCards = new Array();
      if (this.getBranch(cards) == GameModel.TypeBranch.TUQUY) {
         looseCards.add(cards.get(4));
      } else if (this.getBranch(cards) == GameModel.TypeBranch.XAMCO) {
         if (cards.size == 3) {
            return looseCards;
         }

         looseCards.add(cards.get(3));
         looseCards.add(cards.get(4));
      } else if (this.getBranch(cards) == GameModel.TypeBranch.THU) {
         looseCards.add(cards.get(4));
      } else if (this.getBranch(cards) == GameModel.TypeBranch.DOI) {
         for(int i = 2; i < cards.size; ++i) {
            looseCards.add(cards.get(i));
         }
      } else if (this.getBranch(cards) == GameModel.TypeBranch.MAUTHAU) {
         looseCards.addAll(cards);
      }

      return looseCards;
   }

   /**
    * The seat-0 player. Its totalScore decides the ScoreBoard submission, the win or lose sound
    * and the victory text.
    */
   public Player getFirstPlayer() {
      return this.players.get(0);
   }

   /**
    * Sorts in place with CardModel.compareByValue, reversed when descending is true; null is left
    * alone.
    */
   void sortByRank(Array<CardModel> cards, final boolean descending) {
      if (cards == null) {
      }
      else {
         cards.sort(new Comparator<CardModel>() {
            public int compare(CardModel c1, CardModel c2) {
               return descending?CardModel.compareByValue(c2, c1):CardModel.compareByValue(c1, c2);
            }
         });
      }
   }

   /**
    * Maps each branch to its display label and passes that label through Language.translate.
    */
   public String getBranchName(GameModel.TypeBranch b) {
      String str = b == GameModel.TypeBranch.THUNGPHASANH?"Thùng Phá Sảnh":(b == GameModel.TypeBranch.TUQUY?"Tứ Quý":(b == GameModel.TypeBranch.CULU?"Cù Lũ":(b == GameModel.TypeBranch.THUNG?"Thùng":(b == GameModel.TypeBranch.SANH?"Sảnh":(b == GameModel.TypeBranch.XAMCO?"Sám Cô":(b == GameModel.TypeBranch.THU?"Thú":(b == GameModel.TypeBranch.DOI?"\u0110ôi":(b == GameModel.TypeBranch.MAUTHAU?"Mậu Thầu":""))))))));
      return Language.translate(str);
   }

   /**
    * Picks a special label by chi index i and rank, otherwise the plain branch name. The order
    * matters: a TUQUY of rank 1 gets the rank label even at index 1, because that test comes
    * before the index-1 TUQUY test.
    */
   public String getBranchDescription(GameModel.TypeBranch b, int i, int rank) {
      String str = "";
      if (b == GameModel.TypeBranch.THUNGPHASANH && i == 1) {
         str = "Thùng Phá Sảnh Chi 2";
      } else if (b == GameModel.TypeBranch.TUQUY && rank == 1) {
         str = "Tứ Quý Át";
      } else if (b == GameModel.TypeBranch.XAMCO && rank == 1 && i == 2) {
         str = "Sám Cô Át";
      } else if (b == GameModel.TypeBranch.TUQUY && i == 1) {
         str = "Tứ Quý Chi 2";
      } else if (b == GameModel.TypeBranch.CULU && i == 1) {
         str = "Cù Lũ Chi 2";
      } else if (b == GameModel.TypeBranch.XAMCO && i == 2) {
         str = "Sám Cô Chi 3";
      } else {
         return this.getBranchName(b);
      }

      return Language.translate(str);
   }

   /** So lần lượt từng chi, mỗi chi cách nhau 4 giây */
   void continueDealing() {
      Iterator iterator = this.inGamePlayers.iterator();

      while(iterator.hasNext()) {
         Player p = (Player)iterator.next();
         p.setLocked(true);
      }

      // With one player or none left there is nothing to compare, so the views are reset and the
      // round goes straight to resetPlayers.
      if (this.inGamePlayers.size <= 1) {
         for(int i = 0; i < this.activePlayers.size; ++i) {
            this.activePlayers.get(i).resetChiViews();
         }

         this.resetPlayers();
      } else {
         for(int i = 0; i < 3; ++i) {
            // g and idx are per-pass copies because the lambda needs effectively final values and
            // i keeps changing.
            GameModel g = this;
            int idx = i;
            ActionUtil.delay(GameConfig.stage, (float)(i * 4), () -> {
               g.dealStage(idx);
            });
         }

         // 12 s leaves room for the third stage, which starts at 8 s and finishes at 10.5 s.
         ActionUtil.delay(GameConfig.stage, 12.0F, () -> this.prepareStage());
      }

   }

   /**
    * Returns null with two or fewer in-game players. Otherwise it returns the first active player
    * in list order whose isEatAll is true, scanning activePlayers rather than inGamePlayers.
    */
   Player findPlayerToEat() {
      if (this.inGamePlayers.size <= 2) {
         return null;
      } else {

         for (Object activePlayer : this.activePlayers) {
            Player p = (Player) activePlayer;
            if (p.isEatAll()) {
               return p;
            }
         }

         return null;
      }
   }

   /**
    * Marks the round ended, shows final results and totals, and picks the sound by the seat-0
    * total: zero or more plays the win sound, with the celebration only above zero, and below zero
    * plays the lose sound. scoringDone is cleared so checkAllReady can start the next round, and
    * finishRound follows 0.5 s later.
    */
   void endRound() {
      GameConfig.setRoundEnded(true);

      for(int i = 0; i < this.activePlayers.size; ++i) {
         Player p = this.activePlayers.get(i);
         p.showFinalResult();
         p.updateTotal();
      }

      if (this.getFirstPlayer().totalScore >= 0) {
         if (this.getFirstPlayer().totalScore > 0) {
            EffectPlayer.playCelebration();
         }

         GAudio.playWin();
      } else {
         GAudio.playLose();
      }

      if (this.getFirstPlayer().totalScore > 0) {
         EffectEndGameScreen.showText(Language.translate("CHIẾN THẮNG"));
      }

      this.playState = PlayState.TINHTIENXONG;
      GameController.instance.showNextButton();
      GameController.instance.updateButtons();
      GameConfig.gameView.showRoundEnd();
      this.finished = true;
      this.scoringDone = false;
      ActionUtil.delay(GameConfig.stage, 0.5F, () -> {
         this.finishRound();
      });
   }

   /**
    * Takes the last card, or returns null when the deck is empty. removeValue uses equals() and
    * removes the first match.
    */
   CardModel drawCard() {
      if (this.deck.size == 0) {
         return null;
      } else {
         CardModel card = this.deck.peek();
         this.deck.removeValue(card, false);
         return card;
      }
   }

   /**
    * Absolute-win payout: multiplier × 3 × a factor per type, so multiplier 2 with SANHRONG gives
    * 2 × 3 × 12 = 72. Any other type, KHONGANTRANG included, gives 0.
    */
   public int getWinPoints(GameModel.TypeWinAbsolute type) {
      if (type == GameModel.TypeWinAbsolute.RONGLOC) {
         return multiplier * 3 * 24;
      } else if (type == GameModel.TypeWinAbsolute.SANHRONG) {
         return multiplier * 3 * 12;
      } else if (type == GameModel.TypeWinAbsolute.NAMDOIMOTXAM) {
         return multiplier * 3 * 12;
      } else if (type == GameModel.TypeWinAbsolute.LUCPHE) {
         return multiplier * 3 * 6;
      } else if (type == GameModel.TypeWinAbsolute.BATHUNG) {
         return multiplier * 3 * 6;
      } else if (type == GameModel.TypeWinAbsolute.BASANH) {
         return multiplier * 3 * 6;
      } else if (type == GameModel.TypeWinAbsolute.CUNGMAU13) {
         return multiplier * 3 * 10;
      } else {
         return type == GameModel.TypeWinAbsolute.CUNGMAU12 ? multiplier * 3 * 8 : 0;
      }
   }

   /**
    * Bonus for a winning chi at index pos, always times multiplier. THUNGPHASANH pays 10 at index
    * 0 and 20 at index 1. TUQUY pays 8 or 16 there, or 20 at any index when its rank is 1 and
    * specialRules is on. CULU pays 4 at index 1, and XAMCO at index 2 pays 6, or 20 with a rank-1
    * card under specialRules. Anything else pays 1. So multiplier 1 with a rank-1 TUQUY in chi 0
    * under specialRules gives 20 instead of 8.
    */
   public int getBonusPoints(Array<CardModel> cards, int pos) {
      if (this.getBranch(cards) == GameModel.TypeBranch.THUNGPHASANH) {
         if (pos == 0) {
            return multiplier * 10;
         }

         if (pos == 1) {
            return multiplier * 20;
         }
      }

      if (this.getBranch(cards) == GameModel.TypeBranch.TUQUY) {
         // The TUQUY is arranged on a copy, so index 0 is a card of the four and the caller's chi
         // keeps its order.
         Array<CardModel> cardsDup = new Array();
         cardsDup.addAll(cards);
         this.arrangeCards(cardsDup);
         if (cardsDup.get(0).rank == 1 && GameSettings.specialRules) {
            return multiplier * 20;
         }

         if (pos == 0) {
            return multiplier * 8;
         }

         if (pos == 1) {
            return multiplier * 16;
         }
      }

      if (this.getBranch(cards) == GameModel.TypeBranch.CULU && pos == 1) {
         return multiplier * 4;
      } else if (this.getBranch(cards) == GameModel.TypeBranch.XAMCO && pos == 2) {
         if (this.containsRank(cards, 1) && GameSettings.specialRules) {
            return multiplier * 20;
         } else {
            return multiplier * 6;
         }
      } else {
         return multiplier * 1;
      }
   }

   /**
    * Counts rank-1 cards across every active player's three chi.
    */
   public int countAces() {
      int c = 0;

      for(Player player : this.activePlayers){
         for(Array chi : player.chiCards){
            for(CardModel card : (Array<CardModel>) chi){
               if (card.rank == 1) {
                  ++c;
               }
            }
         }
      }

      return c;
   }

   /**
    * Sorts a chi into a TypeBranch from its rank counts, working on a copy because isStraight
    * sorts in place. Repeated ranks decide first: four of one rank give TUQUY, three plus another
    * repeat CULU (8,8,8,3,3), three alone XAMCO, two repeats THU (8,8,3,3,5) and one repeat DOI.
    * Without repeats, isStraight and isFlush, which accept only five cards, choose THUNGPHASANH,
    * SANH, THUNG or MAUTHAU. A three-card chi is therefore always DOI, XAMCO or MAUTHAU.
    */
   public GameModel.TypeBranch getBranch(Array<CardModel> chi) {
      Array<CardModel> cards = new Array(chi);
      MyLinkedMap<Integer, Integer> c = this.countByRank(cards);
      int maxCount = this.maxCount(c);
      int pairs = this.countPairs(c);
      if (maxCount > 1) {
         if (maxCount == 4) {
            return GameModel.TypeBranch.TUQUY;
         } else if (maxCount == 3) {
            return pairs > 1 ? GameModel.TypeBranch.CULU : GameModel.TypeBranch.XAMCO;
         } else {
            return pairs > 1 ? GameModel.TypeBranch.THU : GameModel.TypeBranch.DOI;
         }
      } else {
         boolean isFlush = this.isFlush(cards);
         boolean isStraight = this.isStraight(cards);
         if (isStraight && isFlush) {
            return GameModel.TypeBranch.THUNGPHASANH;
         } else if (isStraight) {
            return GameModel.TypeBranch.SANH;
         } else if (isFlush) {
            return GameModel.TypeBranch.THUNG;
         } else {
            return GameModel.TypeBranch.MAUTHAU;
         }
      }
   }

   /**
    * Shows the sort and menu buttons again and clears endingRound; restoreUi runs it 0.5 s into
    * finishRound.
    */
   void showUi() {
      (TableScreen.instance.sortButton).setVisible(true);
      (TableScreen.instance.menuButton).setVisible(true);
      this.endingRound = false;
   }

   /**
    * Inserts subCards at pos in its own order; [a,b,c] at pos 0 puts a,b,c at the front.
    */
   void insertCards(Array<CardModel> arrCards, Array<CardModel> subCards, int pos) {
      // Each card goes to pos + count, right after the one before it; the loop runs exactly
      // subCards.size times.
      int lengthRequired = arrCards.size + subCards.size;
      int count = 0;

      while(arrCards.size < lengthRequired) {
         arrCards.insert(pos + count, subCards.get(count));
         ++count;
      }

   }

   /**
    * True when any in-game player's chi are out of order; eatOrNext uses it to decide whether
    * settleScores runs.
    */
   boolean hasUnsortedPlayer() {
      for(Player p : this.inGamePlayers){
         if (!this.isInOrder(p.chiCards)) {
            return true;
         }
      }

      return false;
   }

   /** Kiểm tra xem có lá mang rank r hay không */
   boolean containsRank(Array<CardModel> arr, int r) {
      for(CardModel card : arr){
         if (card.rank == r) {
            return true;
         }
      }

      return false;
   }

   /**
    * Uses !=, so the card never counts as its own match.
    */
   boolean hasSameRankOther(Array<CardModel> cards, CardModel card) {
      for(CardModel other : cards){
         if (other != card && other.rank == card.rank) {
            return true;
         }
      }

      return false;
   }

   /**
    * True when any active player holds an absolute win, meaning any value other than KHONGANTRANG.
    */
   boolean hasAnyResult() {
      for(Player player : this.activePlayers){
         if (player.winAbsolute != GameModel.TypeWinAbsolute.KHONGANTRANG) {
            return true;
         }
      }

      return false;
   }

   boolean isInGame(Player pl) {
      return this.getInGamePlayers().contains(pl, false);
   }

   /**
    * Five cards only, and arr is sorted in place. If the ranks in order are not consecutive, a
    * copy sorted by value is tested for consecutive values instead, so a run can pass either way.
    * The first gap hands the decision to the value test, whose result is final.
    */
   boolean isStraight(Array<CardModel> arr) {
      if (arr.size != 5) {
         return false;
      } else {
         sortBySuit(arr, false);
         Array<CardModel> dupCard = new Array();

         int i;
         for(i = 0; i < arr.size - 1; ++i) {
            if (arr.get(i + 1).rank - arr.get(i).rank != 1) {
               dupCard.clear();
               dupCard.addAll(arr);
               sortByRank(dupCard, false);

               for(i = 0; i < dupCard.size - 1; ++i) {
                  if (dupCard.get(i + 1).getValue() - dupCard.get(i).getValue() != 1) {
                     return false;
                  }
               }
               break;
            }
         }

         return true;
      }
   }

   /** Kiểm tra 3 lá có phải sảnh không */
   boolean isStraightTriple(Array<CardModel> arr) {
      // Three-card form of isStraight with the same two tests, and it also sorts arr in place.
      if (arr.size != 3) {
         return false;
      } else {
         sortBySuit(arr, false);
         if (arr.get(1).rank - arr.get(0).rank != 1 || arr.get(2).rank - arr.get(1).rank != 1) {
            sortByRank(arr, false);
            if (arr.get(1).getValue() - arr.get(0).getValue() != 1 || arr.get(2).getValue() - arr.get(1).getValue() != 1) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Chi 0 and chi 1 must be SANH or THUNGPHASANH, and chi 2 must be a three-card run;
    * isStraightTriple reorders chi 2.
    */
   boolean isBaSanh(Array<Array<CardModel>> chis) {
      if (this.getBranch(chis.get(0)) != GameModel.TypeBranch.SANH && this.getBranch(chis.get(0)) != GameModel.TypeBranch.THUNGPHASANH) {
         return false;
      } else if (this.getBranch(chis.get(1)) != GameModel.TypeBranch.SANH && this.getBranch(chis.get(1)) != GameModel.TypeBranch.THUNGPHASANH) {
         return false;
      } else if (!this.isStraightTriple(chis.get(2))) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Five cards of one suit. Any other size is never a flush, which keeps three-card chi out of
    * THUNG.
    */
   boolean isFlush(Array<CardModel> arr) {
      if (arr.size != 5) {
         return false;
      } else {
         for(int i = 0; i < arr.size - 1; ++i) {
            if (arr.get(i + 1).suit != arr.get(i).suit) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Receives chi index 0, 1 or 2 when dealStage opens that chi.
    */
   public interface StepCallback {
      void onStep(int chiIndex);
   }

   /**
    * Fired by setPlayerTurn before a player who eats all is highlighted.
    */
   public interface EndCallback {
      void onEnd();
   }

   /**
    * Fired by resetAndDeal after the chi views are cleared.
    */
   public interface ResetCallback {
      void onReset();
   }

   /**
    * Fired by finishDealing after playedCards has been filled.
    */
   public interface DealCallback {
      void onDeal();
   }

   /**
    * Fired by showEndTurn on the specialRules path, before the hands are shown.
    */
   public interface ShowCallback {
      void onShow();
   }

   /**
    * Chi classes from strongest to weakest. compareHandsByBranch treats a lower ordinal as
    * stronger and compareHandsAt uses the ordinal gap, so reordering these constants changes every
    * comparison.
    */
   public static enum TypeBranch {
      THUNGPHASANH,
      TUQUY,
      CULU,
      THUNG,
      SANH,
      XAMCO,
      THU,
      DOI,
      MAUTHAU;

   }

   /**
    * KHONGANTRANG is the no-win value: evaluateHand only classifies a player who still holds it,
    * and hasAnyResult and removeFinishedPlayers treat any other value as a win. getWinPoints gives
    * each other constant its payout.
    */
   public static enum TypeWinAbsolute {
      KHONGANTRANG,
      RONGLOC,
      SANHRONG,
      NAMDOIMOTXAM,
      LUCPHE,
      BATHUNG,
      BASANH,
      CUNGMAU12,
      CUNGMAU13;

   }

   public static enum GameState {
      START,
      PLAYING,
      PAUSED,
      OVER;

   }

   /**
    * resetGame sets CHUANHANBAI, checkAllReady sets TINHTIEN and endRound sets TINHTIENXONG.
    */
   public static enum PlayState {
      CHUANHANBAI,
      MAYXEPBAI,
      PLAYERXEPBAI,
      TINHTIEN,
      TINHTIENXONG,
      XEPBAI;

   }
}
