/*
 * Shows a pooled particle effect as a scene2d actor. Pools are cached per effect name in a static
 * map, an effect is taken from its pool when the actor is built, and act() advances it, keeps it
 * on the actor's position and, once complete, restarts it or returns it to the pool and removes
 * the actor. Nothing is advanced or drawn while active is false.
 */
package ca;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import calmeVo.Popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;

import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

public class ParticleActor extends Actor{
    public ParticleEffectPool pool;
    public ParticleEffectPool.PooledEffect effect;
    public boolean repeat = false;
    public boolean active = false;

    public static class ParticlePools{
        public static HashMap<String, ParticleEffectPool> pools = new HashMap<>();

        /**
         * The size arguments count only on the first request for a name; later calls get the
         * existing pool whatever sizes they pass.
         */
        public static ParticleEffectPool getPool(String name, int minSize, int maxSize){
            if(!pools.containsKey(name)){
                ParticleEffect pe = Assets.getParticleEffect(name);
                pools.put(name, new ParticleEffectPool(pe, minSize, maxSize));
            }
            return pools.get(name);
        }
    }

    public ParticleActor(String name, float x, float y, float scale, boolean repeat, boolean start, Group parent){
        ActorUtils.runLogged(()->init(x, y, repeat, start, name, scale, parent), "Particle: "+name);
    }

    public ParticleActor(String name, Actor actor, float scale, boolean repeat, boolean start, Group parent){
        this(name, actor.getX(Align.center), actor.getY(Align.center), scale, repeat, start, parent);
    }

    private void init(float x, float y, boolean repeat, boolean start, String name, float scale, Group parent){
        this.repeat = repeat;
        active = start;

        // The effect must be obtained before scaling and moving, since both act on it.
        pool = ParticlePools.getPool(name, 2, 5);
        effect = pool.obtain();
        setEffectScale(scale);

        moveTo(x,y);
        if(start) start();
        if(parent!=null) parent.addActor(this);
        Popup.addToCurrent(this);
    }

    public void release(){
        active = false;
        pool.free(effect);
        remove();
    }

    public void setEffectScale(float scale){
        effect.scaleEffect(scale);
    }

    public void disableEmitters() {
        // A continuous emitter keeps restarting, so switching every emitter off lets the effect
        // finish and then reset or release in act().
        for(ParticleEmitter em: effect.getEmitters()){
            em.setContinuous(false);
        }
    }

    public void moveTo(float x, float y){
        effect.setPosition(x, y);
        setPosition(x, y, Align.center);
    }

    public void start(){
        active = true;
        effect.start();
    }

    @Override
    public void act(float delta) {
        if (!active) return;
        super.act(delta);

        effect.update(delta);
        // The effect is re-synced to getX(), getY() after the base update on every frame.
        moveTo(getX(), getY());

        if(effect.isComplete()){
            // With repeat the same pooled effect starts over; otherwise release() frees it and
            // removes the actor, so it stops acting.
            if(repeat) effect.reset();
            else release();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(active)effect.draw(batch);
    }
}
