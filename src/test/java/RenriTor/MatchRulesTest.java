/*
 * Runs match rules on one away friendly that is paused after kick-off and shared by every test.
 * The human plays side 1 and side 0 attacks toward positive x. openPlay resets cards, states,
 * scores and directions before each test, so tests can call the match's own methods directly
 * (ControlPlayer, CheckRules, HandleAmmoCards, RemovePlayer, ConfrontPlayer) in any order. Tests
 * that change player skills put them back, because the game object outlives each test.
 */
package RenriTor;

import static RenriTor.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules a match rests on, run by the match's own methods while the match stands paused. */
public class MatchRulesTest {
    /**
     * A single game shared across the class.
     */
    static MainPRG game;

    @BeforeClass
    public static void pausedMatch() throws Exception {
        game = mainMenu();
        friendly(game, false, 0);
        kickOff(game);
        takeKickOff(game);
        pause(game);
    }

    @Before
    public void openPlay() {
        game.GoalState = game.OutState = game.ThrowInState = game.FoulState = game.OutTime = 0;
        game.YellowState = game.RedState = game.MakeSubstIn = game.MakeSubstOut = 0;
        game.KickOffState = game.PenaltyTimeFlag = game.EndMatch = game.OffSideState = false;
        game.NormalState = game.CatchBall = true;
        game.HalfTime = 0;
        // Side 0 attacks toward positive x and side 1 toward negative x. The penalty-area and goal
        // checks below depend on this.
        game.Team[0].Dir = 1;
        game.Team[1].Dir = -1;
        game.Team[0].Score = game.Team[1].Score = 0;
        for (int i = 1; i < 23; i++) {
            game.Pla[i].Available = true;
            game.Pla[i].YellowCard = game.Pla[i].RedCard = 0;
        }
    }

    /** Player 13 slides into player 10, who has the ball at x; returns the foul called. */
    int tackle(int x) {
        // ControlPlayer moves the players, so every try puts them back in place. The tackle is
        // repeated up to 200 times until a foul is called.
        for (int i = 0; i < 200 && game.FoulState == 0; i++) {
            Gioc holder = game.Pla[10], tackler = game.Pla[13];
            // Holder, tackler and ball are put on one spot at x, with the ball at player 10's
            // foot.
            holder.x = tackler.x = game.Pla[0].x = x;
            holder.z = tackler.z = game.Pla[0].z = 0;
            holder.y = tackler.y = game.Pla[0].y = 0;
            holder.ThrowPower = holder.Teackle = tackler.PlaFootTime = tackler.dx = tackler.dz = 0;
            tackler.action = game.Teack;
            game.Pla[0].PlaFootBall = 10;
            game.Pla[0].PlaHandBall = 0;
            // Marks player 13 as the nearest player, so ControlPlayer acts for him.
            game.PlaNear = 13;
            game.ControlPlayer(13, 1);
        }
        return game.FoulState;
    }

    @Test
    public void aFoulInTheAreaGivesAPenaltyAndElsewhereAFreeKick() {
        // A foul at the centre gives foul type 1, and CheckRules turns it into OutState 4.
        assertEquals(1, tackle(0));
        game.CheckRules();
        assertEquals(4, game.OutState);

        openPlay();
        // A foul 1000 inside the positive-x end gives foul type 2, which becomes OutState 5.
        // CheckRules then runs on until the spot kick is set up.
        assertEquals(2, tackle(game.FSize - 1000));
        game.CheckRules();
        assertEquals(5, game.OutState);
        for (int i = 0; i < 60 && game.ThrowInState == 0; i++) game.CheckRules();
        assertEquals("the kick from the spot", 5, game.ThrowInState);
        // The spot lies at MSize + ESize + SSize + SSize / 2 along x.
        assertEquals(game.MSize + game.ESize + game.SSize + (game.SSize >> 1), game.Pla[0].x);
        // Pla[12], side 1's keeper, stands at FSize - ESize / 4.
        assertEquals("the keeper on his line", game.FSize - (game.ESize >> 2), game.Pla[12].x);
    }

    @Test
    public void aSecondYellowIsARedAndThePlayerLeaves() {
        game.HandleAmmoCards(14, 1);
        assertEquals(1, game.Pla[14].YellowCard);
        assertEquals(0, game.Pla[14].RedCard);
        game.HandleAmmoCards(14, 1);
        assertEquals(1, game.Pla[14].RedCard);
        assertEquals(14, game.RedState);
        game.Pla[14].x = 0;
        // Places the sent-off player beyond the side line at -(MSize + ESize) so RemovePlayer can
        // take him off.
        game.Pla[14].z = -game.MSize - game.ESize - 1;
        assertTrue(game.RemovePlayer(14, 1));
        assertFalse(game.Pla[14].Available);

        // With player 14 gone, side 1 has ten players, and a second yellow for 15 gives no red.
        game.Pla[15].YellowCard = 1;
        game.HandleAmmoCards(15, 1);
        assertEquals("down to ten, no second yellow", 0, game.Pla[15].RedCard);
    }

    @Test
    public void aGoalCountsOnlyBetweenThePosts() {
        // Player 10 of side 0 shot last, and the ball is past the goal line at z 0, between the
        // posts.
        game.PlaLastShot = game.Pla[0].PlaLastBall = 10;
        game.Pla[0].x = game.FSize + 100;
        game.Pla[0].y = game.Pla[0].z = 0;
        game.CheckRules();
        assertEquals(1, game.Team[0].Score);
        assertEquals(10, game.ExultState);

        openPlay();
        // Wide of the posts. The restart depends on who touched the ball last: player 10 (side 0,
        // attacking) or 14 (side 1, defending).
        game.Pla[0].z = game.ESize + 200;
        game.CheckRules();
        assertEquals("wide off the attacker: goal kick", -2, game.OutState);

        openPlay();
        game.Pla[0].PlaLastBall = 14;
        game.Pla[0].z = game.ESize + 200;
        game.CheckRules();
        assertEquals("wide off the defender: corner", -3, game.OutState);
    }

    /** Full time of a drawn match with extra time already played. */
    @Test
    public void theShootOutPutsBothKeepersInGoalAndEndsWithAWinner() {
        // Second half after extra time, with penalties on and the clock past regular plus injury
        // time, so CheckRules starts the shoot-out.
        game.HalfTime = 1;
        game.ExtraTimeFlag = true;
        game.match.penaltyKick = 1;
        game.MainTimer = game.RegularTime + game.InjuryTime + 1;
        int x11 = game.Pla[11].x;
        game.CheckRules();
        assertTrue(game.PenaltyTimeFlag);
        // Each keeper moves to his goal line on his own side's attacking end, and outfield players
        // such as Pla[11] stay where they are.
        assertEquals((game.FSize - (game.ESize >> 2)) * game.Team[0].Dir, game.Pla[1].x);
        assertEquals((game.FSize - (game.ESize >> 2)) * game.Team[1].Dir, game.Pla[12].x);
        assertEquals(x11, game.Pla[11].x);

        // Each row holds kicks taken, score 0, score 1 and whether the match ends. After 6 kicks,
        // 0-3 ends and 0-2 does not. 4-4 after 10 and 5-4 after 11 go on, and 5-4 after 12 ends.
        int[][] kicks = {{6, 0, 3, 1}, {6, 0, 2, 0}, {10, 4, 4, 0}, {11, 5, 4, 0}, {12, 5, 4, 1}};
        for (int[] k : kicks) {
            game.EndMatch = false;
            game.NewPenaltyTime = 0;
            game.PenaltyNumber = k[0];
            game.Team[0].Score = k[1];
            game.Team[1].Score = k[2];
            game.CheckRules();
            assertEquals("after " + k[0] + " kicks at " + k[1] + "-" + k[2], k[3] == 1, game.EndMatch);
        }
    }

    /** Team 1 attacks toward negative x: at the centre spot both sides play their midfield skill. */
    @Test
    public void aTackleInMidfieldIsWonOnMidfieldSkillWhicheverWayTheTacklerAttacks() {
        Gioc tackler = game.Pla[13], holder = game.Pla[10];
        // Saved so the shared players get their skills back at the end.
        int[] skills = {tackler.Offense, tackler.Midense, tackler.Defense, holder.Midense};
        tackler.x = holder.x = 0;
        // Offense and Defense are huge and both Midense values are 1. At the centre spot only
        // Midense may count, so the holder must win all 20 tries, even though the tackler attacks
        // toward negative x.
        tackler.Offense = tackler.Defense = 1000;
        tackler.Midense = holder.Midense = 1;
        for (int i = 0; i < 20; i++) assertFalse(game.ConfrontPlayer(13, 10));
        tackler.Offense = skills[0];
        tackler.Midense = skills[1];
        tackler.Defense = skills[2];
        holder.Midense = skills[3];
    }

    @Test
    public void aPlayerOffTheScreenLeavesTheClipStackAsItWas() {
        // A fresh canvas of its own, 128 by 128, on which a player is drawn far off screen.
        Canv cx = new Canv();
        cx.InitScreen(128, 128);
        cx.PutPlaBob(50, 1, -500, -500, false, 0);
        assertEquals(0, cx.nClip);
    }

    @Test
    public void theRefereeIsNobodysReserve() throws Exception {
        // Pla[23] has an empty name, while side 1's twelfth squad entry is a named player with
        // number 12.
        assertEquals("", game.Pla[23].Name);
        assertEquals(12, game.match.Teams[1][11].Number);
        assertFalse(game.match.Teams[1][11].Name.isEmpty());
    }
}
