/*
 * Checks the rewards screen's point balance, promo codes and gift redemption. The points helper
 * waits for the balance text, which puts the number above a redeem label. apply types a code and
 * waits for its toast. redeem opens the gift dialog, picks a row, proceeds and waits for the
 * result toast.
 */
package app.com.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.RewardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RewardTest extends ScreenTestCase {

    private RewardActivity rewards;

    private void points(String points) {
        TextView current = rewards.findViewById(R.id.currentPoint);
        // The text must match exactly, with a newline between number and label, e.g. "80\nResgatar
        // pontos".
        waitFor(points + " points", () -> current.getText().toString().equals(points + "\nResgatar pontos"));
    }

    private void apply(String code, String toast) {
        ((EditText) rewards.findViewById(R.id.promoCode)).setText(code);
        click(rewards.findViewById(R.id.addLayout));
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void redeem(int position, String toast) {
        click(rewards.findViewById(R.id.submitLayout));
        waitFor("gifts", () -> dialogWith(R.id.giftItemRecyclerView) != null);
        Dialog gifts = dialogWith(R.id.giftItemRecyclerView);
        click(row((RecyclerView) gifts.findViewById(R.id.giftItemRecyclerView), position));
        click(gifts.findViewById(R.id.proceedLayout));
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPromoCodeRaisesThePointsOnce() {
        rewards = Robolectric.buildActivity(RewardActivity.class).setup().get();
        points("80");
        apply("bemvindo", "Código aplicado");
        // "bemvindo" adds 50 points, taking 80 to 130, and clears the field; the upper-case retry
        // counts as the same used code, so codes match regardless of case.
        points("130");
        assertEquals("", ((EditText) rewards.findViewById(R.id.promoCode)).getText().toString());
        apply("BEMVINDO", "Código promocional já usado");
        apply("NADA", "Código promocional inválido");
        points("130");
    }

    @Test
    public void redeemingAGiftLowersThePoints() {
        rewards = Robolectric.buildActivity(RewardActivity.class).setup().get();
        points("80");
        click(rewards.findViewById(R.id.submitLayout));
        waitFor("gifts", () -> dialogWith(R.id.giftItemRecyclerView) != null);
        assertTrue(((TextView) dialogWith(R.id.balanceText).findViewById(R.id.balanceText)).getText().toString().contains("\"80\""));
        // Proceeding without a choice only shows a toast, and the dialog is dismissed by hand so
        // that later lookups find the new one.
        click(dialogWith(R.id.proceedLayout).findViewById(R.id.proceedLayout));
        assertEquals("Escolha um brinde", ShadowToast.getTextOfLatestToast());
        dialogWith(R.id.proceedLayout).dismiss();

        redeem(0, "Brinde resgatado: Desconto de R$10");
        // The first gift costs 50 points, taking 80 to 30; the second is refused for lack of
        // points, and the balance stays at 30.
        points("30");
        redeem(1, "Pontos insuficientes");
        points("30");
    }
}
