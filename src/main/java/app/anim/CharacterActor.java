/*
 * Plays a Spine character as a scene2d actor. The constructor loads the atlas and its matching
 * .json through Assets, builds the skeleton and an animation state on track 0, then adds the actor
 * to the given parent. Each frame, act advances the animation and poses the skeleton. draw then
 * moves the skeleton to the actor's position, fades it by the actor's and the parent's alpha, and
 * renders it with one renderer shared by every character.
 */
package app.anim;

import ca.Assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * A Spine character: the atlas is the registry's Spine asset of that name, the skeleton is the
 * .json beside it, and its first animation plays from the start.
 */
public class CharacterActor extends Actor {
    public static SkeletonRenderer renderer = new SkeletonRenderer();
    public Skeleton skeleton;
    public AnimationState state;

    public CharacterActor(String name, float x, float y, boolean loop, Group parent) {
        TextureAtlas atlas = Assets.getAtlas(name);
        // The skeleton path is the atlas path with ".atlas" replaced by ".json", so
        // spine/hero.atlas gives spine/hero.json; String.replace changes every occurrence of the
        // text, not just the extension.
        SkeletonData data = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal(Assets.getPath(name).replace(".atlas", ".json")));
        skeleton = new Skeleton(data);
        state = new AnimationState(new AnimationStateData(data));
        // Track 0 gets the first animation defined in the data, and loop decides whether it
        // repeats or plays through once.
        state.setAnimation(0, data.getAnimations().first(), loop);
        setPosition(x, y);
        parent.addActor(this);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        state.update(delta);
        // The state is advanced before it is applied, so the pose matches this frame's delta.
        state.apply(skeleton);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        skeleton.setPosition(getX(), getY());
        // Alphas multiply: an actor at 0.5 inside a parent drawn at 0.5 renders at 0.25.
        skeleton.getColor().a = getColor().a * parentAlpha;
        // World transforms are recomputed after the root moves, so every bone follows the new
        // position.
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
    }
}
