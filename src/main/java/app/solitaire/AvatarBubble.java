package app.solitaire;

import ca.ActorUtils;
import ca.WidgetFactory;

import j3.m_2;

import m3.e_2;

import o3.d_2;

public class AvatarBubble extends e_2 {
    public d_2 avatar, label;
    public m_2 labelPos;

    public AvatarBubble(String text, float x, float y, int align, e_2 table, float distance) {
        table.C0(this);

        ActorUtils.scale(avatar = WidgetFactory.createImageDefault("boxAva", this), distance);
        ActorUtils.place(this, x, y, align, avatar.J(), avatar.y(), table);
        avatar.n0(J()/2, y()/2, 1);

        labelPos = new m_2(avatar.L(1), avatar.N(1));
        label = WidgetFactory.createImageAtSize(text, labelPos.a, labelPos.b, 1, this);
        label.r0(avatar.J(), avatar.y());
        label.n0(labelPos.a, labelPos.b, 1);

        // dimAlpha must be set before scaling; as a field it is still 0 until here.
        dimAlpha = 0.8f;
        ActorUtils.scale(label, dimAlpha);
    }



    /**
     * Repeats the constructor's sizing, scaling and labelPos anchoring, so new text keeps the same
     * placement.
     */
    public void setLabelText(String text) {
        ActorUtils.setImage(label, text);
        label.r0(avatar.J(), avatar.y());
        ActorUtils.scale(label, dimAlpha);
        label.n0(labelPos.a, labelPos.b, 1);
    }

    public float dimAlpha;
}
