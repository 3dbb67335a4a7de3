/*
 * Runs a tile-map strategy game inside an Android activity. It builds the map, places two teams of
 * tanks and an enemy main base, and starts background loops: units move every 50 ms, units and
 * buildings are processed every 250 ms, and an AsyncTask refreshes the info texts every 500 ms.
 * Touch input pans and pinch-zooms the view by changing dx, dy and scale, which are copied into
 * the RenderView. Taps and drags are turned into map cells to select, target or move units, and
 * the selection list decides which control panel processCP shows. Button clicks buy units and
 * bases, or sell and repair the selected object, and optional German speech hints play through
 * TextToSpeech while the tutor checkbox is checked.
 */
package com.calvitix.game;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvitix.game.gameobjects.Crater;
import com.calvitix.game.gameobjects.GameObject;
import com.calvitix.game.gameobjects.destroyables.Destroyable;
import com.calvitix.game.gameobjects.destroyables.teamobjects.AI;
import com.calvitix.game.gameobjects.destroyables.teamobjects.Player;
import com.calvitix.game.gameobjects.destroyables.teamobjects.TeamObject;
import com.calvitix.game.gameobjects.destroyables.teamobjects.buildings.Building;
import com.calvitix.game.gameobjects.destroyables.teamobjects.buildings.MainBase;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.AttackAble;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.HTank;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.ResSearcher;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.Tank;
import com.calvitix.game.gameobjects.destroyables.teamobjects.moveables.units.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainActivity extends Activity implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener, UnitFinder, View.OnLongClickListener, TextToSpeech.OnInitListener {
	private ProgressBar pbRes;
	private RenderView renderView;
	Map map;
	private MediaPlayer musicPlayer;
	/**
	 * Pixel size of one map cell. Pinching keeps it between 32 and 256, while the zoom buttons
	 * double or halve it. Music volume follows scale/64.
	 */
	private int scale = 64;

	/**
	 * Set once a gesture has moved more than 5 px from its down point. A drag stops the release
	 * from being handled as a tap.
	 */
	private boolean touchmoved;
	List<Building> buildings;
	List<Unit> units;
	/**
	 * Currently selected objects. The list is shared with the map through setSU and read by the
	 * background loops, and a rectangle selection replaces it with a new list.
	 */
	ArrayList<GameObject> selection;

	TextView tvSelection;
	CheckBox randomCB;
	CheckBox followTargetCB;
	private boolean followTarget = false;

	/**
	 * Pixel offset of the viewport into the map: a map pixel is the screen pixel plus this offset.
	 */
	float dx;
	float dy;
	/**
	 * Last touch position, used for the pan delta, as the long-press selection start and for the
	 * cell coordinates in the info text.
	 */
	float oldX;
	float oldY;
	TextView tvInfo;
	TextView tvRes;
	ProgressBar pbLP;
	public Player player;
	
	private static int bgSound;
	float oldDistance;
	/**
	 * While true, single-finger touches draw a selection rectangle instead of panning. Long press
	 * and the selection button toggle it, and releasing the rectangle ends it.
	 */
	boolean mSelect = false;
	Point selStart;
	TextToSpeech tts;
	Point selEnd;
	TeamObject targetObject;
	float targetX;
	float targetY;
	/**
	 * Position of the last ACTION_DOWN. It is the reference for the drag threshold and the
	 * long-press distance check.
	 */
	float downx;
	float downy;
	float x;
	float y;
	Random rand = new Random();
	private boolean tutor;
	
    @Override
    public boolean onLongClick(View view)
    {
        // The long press only toggles rectangle mode when the finger stayed within 10 px of its
        // down point on both axes. Returning true consumes the long click.
        if(Math.abs(x-downx)<10&&Math.abs(y-downy)<10){
            mSelect=!mSelect;
            selStart=new Point((int)oldX,(int)oldY);
            renderView.setStartSelection(selStart);
            return true;
        }
        return false;
        
    }
	
	
	@Override
	public void addUnit(Unit u)
	{
		// The unit is marked unprocessed even when it is already listed, and the check then keeps
		// the list free of duplicates.
		u.setMapprocessed(false);
		if(units.contains(u))return;
		units.add(u);
	}

    
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		switch(button.getId()){
			// Applies only when exactly one Unit is selected. showUnitCP detaches this listener
			// while it syncs the box, so that sync does not write back here.
			case R.id.mainCBRandS:
				if(selection.size()==1)
					if(selection.get(0) instanceof Unit)
						((Unit)selection.get(0)).setRandom(isChecked);
				break;
			case R.id.mainCB:
				// The speech engine is created on the first toggle, and onInit then queues the
				// intro. Because tutor only becomes true after tts exists, every later use guarded
				// by tutor has an engine.
				if(tts==null)
					tts=new TextToSpeech(this,this);
				tutor=isChecked;
				if(!tutor)
					tts.stop();
				
				break;
		}
	}

	/**
	 * Converts a screen pixel point into a map cell using the current dx, dy and scale. It is used
	 * for both corners of the selection rectangle.
	 */
	private Point transform(Point p)
	{
		int x= (int) (p.x +dx);
		int y= (int) (p.y +dy);

		// Integer division truncates toward zero, so negative map pixels would share cell 0 with
		// positives; shifting by one and subtracting 1 floors them instead. With scale 64, pixel
		// -10 gives -9/64 = 0, then -1; -64 is still in cell -1 and -65 in cell -2.
		if(x < 0)
			x = ((x+1)/scale) - 1;
		else
			x = x / scale;

		if(y < 0)
			y = ((y+1)/scale) - 1;
		else
			y = y / scale;
		return new Point(x,y);
	}
    
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
// Stored in fields so that onLongClick can compare the latest position with the down point.
x=event.getX();
y=event.getY();
		// here we can manage zoom
		if(event.getPointerCount() == 2)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_POINTER_2_DOWN:
					// Records the starting distance between the two fingers. Each move is measured
					// against the previous distance, not this first one.
					oldDistance = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow(event.getY(0) - event.getY(1), 2));
					break;
				case MotionEvent.ACTION_MOVE:
					float newDist = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow(event.getY(0) - event.getY(1), 2));

					// Example: fingers spread from 100 to 180 px. dx and dy each grow by 40, and
					// scale grows by 80/8 = 10, from 64 to 74, before the clamp to 32..256.
					dx += (newDist - oldDistance)/2;
					dy += (newDist - oldDistance)/2;

					scale += (newDist - oldDistance)/8;
					musicPlayer.setVolume((float)scale/64,(float)scale/64);

					if(scale > 256)
						scale = 256;
					if(scale < 32 )
						scale = 32;
					renderView.dx = dx;
					renderView.dy = dy;
					renderView.setSS(scale);
					oldDistance = newDist;
					break;
			}
// Every two-finger event is consumed here, so the single-finger pan and tap code never sees it.
return true;
		}
		
        // here we transform the resolution into the map resolution
		int mapX = (int) (x + dx);
		int mapY = (int) (y + dy);
			if(mapX < 0)
				mapX = ((mapX+1)/scale) - 1;
			else
				mapX = mapX / scale;

			if(mapY < 0)
				mapY = ((mapY+1)/scale) - 1;
			else
				mapY = mapY / scale;
        
		Point pt=new Point(mapX,mapY);
        if(mSelect){
            // DOWN anchors the rectangle, MOVE recomputes the selection live so the map can
            // highlight it, and UP fixes the selection and leaves the mode.
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    selStart=new Point((int)x,(int)y);
                    renderView.setStartSelection(selStart);
                    break;
                    case MotionEvent.ACTION_MOVE:
                        selEnd=new Point((int)x,(int)y);
                        selection= map.getAll(transform(selStart), transform(selEnd));
                        renderView.setEndSelection(selEnd);
                        map.setSU(selection);
                        processCP();
                break;
                case MotionEvent.ACTION_UP:
            selEnd=new Point((int)x,(int)y);
            renderView.setEndSelection(selEnd);

            Point pt1=transform(selStart);
            Point pt2=transform(selEnd);
            selection=map.getAll(pt1, pt2);
            map.setSU(selection);

            // Both corners become null and are passed to the RenderView to hide the rectangle. The
            // selection button, hidden when the mode was entered through it, is shown again.
            selStart=selEnd=null;
			this.findViewById(R.id.mainBMSelection).setVisibility(View.VISIBLE);
renderView.setStartSelection(selEnd);
renderView.setEndSelection(selEnd);
            processCP();
            mSelect=!mSelect;
            break;
            }
            return false;  
        }
		switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts as a non-drag, and all three anchors are reset to the down
                // point.
                touchmoved=false;
				oldX=x;
				oldY=y;
				downx=x;
				downy=y;
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture counts as a drag once it passes 5 px on either axis, so a purely
				// horizontal swipe is no tap on release.
				touchmoved=Math.abs(x-downx)>5||Math.abs(y-downy)>5;
				// Any panning ends follow mode, and the checkbox is updated to match.
				followTarget=false;
				followTargetCB.setChecked(false);
if(selection.size()>0)
if(selection.get(0) instanceof Building){
}
				// The offset moves opposite to the finger. A finger moving 20 px right lowers dx
				// by 20, so the map content follows the finger.
				dx+=oldX-x;
				dy+=oldY-y;
				renderView.dx=dx;
				renderView.dy=dy;
				oldX=x;
				oldY=y;
				
                // Spoken at most once, the first time the offset passes 5000 px on either axis.
                if(!mapHintSaid)
                    if(!(Math.abs(dx)<=5000)||!(Math.abs(dy)<=5000)){
                        speak("Die Karte hat keine Grenzen");
                        mapHintSaid=true;
                    }
                return true;
            case MotionEvent.ACTION_UP:
                // A release after a drag does nothing. The recheck also catches a release point
                // past the threshold when no move event arrived before it.
                if(touchmoved)break;
                
                touchmoved=Math.abs(x-downx)>5||Math.abs(y-downy)>5;
                if(touchmoved)break;

// Only the top object of the tapped cell is considered.
GameObject obj=map.get(mapX, mapY).gettop();
if(obj instanceof TeamObject){
if(((TeamObject)obj).getTeam()!=0){
}

// Tapping an own unit replaces the selection with it. Tapping a foreign unit either selects it
// when nothing is selected, or makes every selected own unit attack it when the first selected
// object is AttackAble.
if(obj instanceof Unit)
	if(((Unit)obj).getTeam()==0){
        selection.clear();
        selection.add(obj);
        map.setSU(selection);
	}
	else
		if(selection.size()==0)
			selection.add(obj);
		else if(selection.get(0) instanceof AttackAble)
			for(GameObject u:selection)
				if(u instanceof Unit&&((Unit)u).getTeam()==0)
					((Unit)u).setTarget(obj,map);

if(obj instanceof Building){
    selection.clear();
    selection.add(obj);
    map.setSU(selection);
}
        
		processCP();   
			break;
}
			// a tap on a field without team object sends the own selected units there
			for(GameObject u:selection)
				if(u instanceof Unit)
					if(((Unit)u).getTeam() == 0)
						if(!u.getPos().equals(pt)) ((Unit)u).setTarget(pt,map);

			break;
		}
		return false;
	}

    /**
     * Syncs the control panel with the selection. An empty selection hides the panel. A single
     * object shows its name and life points, plus the unit or building menu if it belongs to team
     * 0, or hides the menus if it is foreign. Several objects show a count.
     */
    private void processCP()
    {
        if(selection.size()==0)
            findViewById(R.id.mainCP).setVisibility(View.GONE);
        else
            findViewById(R.id.mainCP).setVisibility(View.VISIBLE);
        if(selection.size()==1){
            pbLP.setVisibility(View.VISIBLE);
            findViewById(R.id.mainDestroyableCP).setVisibility(View.VISIBLE);
            tvSelection.setText(selection.get(0).getName());
             if(selection.get(0) instanceof TeamObject){
            
                 pbLP.setMax(((Destroyable)selection.get(0)).getMaxLivePoints());
                 pbLP.setProgress(((Destroyable)selection.get(0)).getLivePoints());
                 if(((TeamObject)selection.get(0)).getTeam()==0){
                     if(selection.get(0) instanceof Unit)
                         showUnitCP((Unit)selection.get(0));
                     if(selection.get(0) instanceof Building)
                         showBuildingCP((Building)selection.get(0));
                 }
                else{
                    findViewById(R.id.mainDestroyableCP).setVisibility(View.GONE);
                    findViewById(R.id.mainUMenu).setVisibility(View.GONE);
                    findViewById(R.id.mainBMenu).setVisibility(View.GONE);
                }
            }
            
        }else{
            if(selection.size()>1){
            pbLP.setVisibility(View.GONE);
            
            tvSelection.setText(selection.size()+" selected units");
            findViewById(R.id.mainUMenu).setVisibility(View.GONE);
            findViewById(R.id.mainBMenu).setVisibility(View.GONE);
            }
            findViewById(R.id.mainDestroyableCP).setVisibility(View.GONE);
        }
    }
    private void showUnitCP(Unit unit)
    {
        // The resource capacity bar is shown only for a ResSearcher, filled with its current load.
        if(unit instanceof ResSearcher){
            pbRes.setMax(((ResSearcher)unit).getMaxCapacity());
            pbRes.setProgress(((ResSearcher)unit).getRes());
            pbRes.setVisibility(View.VISIBLE);
        }else
            pbRes.setVisibility(View.GONE);
        findViewById(R.id.mainUMenu).setVisibility(View.VISIBLE);
        findViewById(R.id.mainBMenu).setVisibility(View.GONE);
        // The listener is removed while the box is set from the unit and then restored, so that
        // syncing does not trigger setRandom.
        randomCB.setOnCheckedChangeListener(null);
        randomCB.setChecked(unit.isRandom());
        randomCB.setOnCheckedChangeListener(this);
        
    }
    private void showBuildingCP(Building building)
    {
        findViewById(R.id.mainUMenu).setVisibility(View.GONE);
        findViewById(R.id.mainBMenu).setVisibility(View.VISIBLE);
    }
    

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters here: the layout is set before views are looked up, and the lists, map and
		// units exist before the background loops start at the end.
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
musicPlayer=MediaPlayer.create(this,R.raw.bg);
musicPlayer.setLooping(true);
musicPlayer.start();


		selection = new ArrayList<GameObject>();
		// Team 0 is the local player. Touch and button code treats team 0 as own units and every
		// other team as foreign.
		player = new Player(0, new Point(0,0));
		AI ai = new AI(1, new Point(200,200));

		renderView = findViewById(R.id.mainIV);
		renderView.setOnTouchListener(this);
        renderView.setOnLongClickListener(this);
		randomCB=findViewById(R.id.mainCBRandS);
		randomCB.setOnCheckedChangeListener(this);

		CheckBox tutorCB=findViewById(R.id.mainCB);
		tutorCB.setOnCheckedChangeListener(this);
		
        
		tvInfo = findViewById(R.id.mainTVInfo);
		tvRes = findViewById(R.id.mainTVRes);

		pbLP=findViewById(R.id.mainLPoints);
        
		pbRes=findViewById(R.id.mainResCapacity);
        followTargetCB=findViewById(R.id.mainCBFolow);
       

 buildings = new CopyOnWriteArrayList<Building>();
		 units = new CopyOnWriteArrayList<Unit>();

		 map = new Map(this);
		 map.setUnitFinder(this);
	
		 renderView.setRenderable(map);
	
		 (new InfoUpdater(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        tvSelection=findViewById(R.id.mainSB);
        // Places 49 own tanks in a 7 by 7 block at cells x -10..-4, y 0..6, each registered both
        // in the units list and on the map.
        for(int x=0; x<7;x++){
            for(int y=0; y<7;y++){
                Unit t=new Tank(this,false);
                t.setPos(x-10,y);
                t.setTeam(0);
                units.add(t);
                map.set(t,t);
            }
        }
        // Places 49 enemy tanks of team 1 at cells x 23..29, y 10..16.
        for(int x=0; x<7;x++){
            for(int y=0; y<7;y++){
                Unit t=new Tank(this,false);
                t.setPos(x+23,y+10);
                t.setTeam(1);
                units.add(t);
                map.set(t,t);
            }
        }
		Tank t=new Tank(this,false);
		t.setPos(0,0);
		t.setTeam(1);
		boolean isAlliens=false;
		if(isAlliens){
		t.setLivePoints(10);		
		units.add(t);
		map.set(t,t);
		}
        


		// The enemy base at cell (60,10) is placed only if its whole area is free. Otherwise a
		// toast is shown and no base is added.
		MainBase base=new MainBase(this);
		base.setTeam(1);
		base.setPos(60,10);
		if(map.isAreaFree(base)){
			map.set(base,base);
			buildings.add(base);
		}
		else
			Toast.makeText(this,"No Room",Toast.LENGTH_LONG).show();
		

		unitsThread=new Thread(new UnitsMover(this));
		unitsThread.start();

        new Thread(new UnitsProcessor(this)).start();
        new Thread(new BuildingsProcessor(this)).start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Only the music pauses. The game loops check isDestroyed alone, so they keep running
		// while paused.
		musicPlayer.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		musicPlayer.start();
	}

	/**
	 * Releases the music and the speech engine; the game's threads end on their own once the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		musicPlayer.release();
		if(tts!=null)
			tts.shutdown();
	}
	Thread unitsThread;
	/**
	 * Movement loop running about every 50 ms on its own thread. It writes dx and dy while
	 * following a single selected unit, centering the view on it. It ends once the activity is
	 * destroyed.
	 */
	public class UnitsMover implements Runnable{
		long t;
		Activity context;
		public UnitsMover(Activity c){
			context=c;
		}
		@Override
		public void run(){
            t = System.currentTimeMillis();
            while (!isDestroyed())
			{
                // keep one step per 50 ms
                long elapsed = System.currentTimeMillis() - t;
                // Sleeps only for what is left of the 50 ms period. A 30 ms step sleeps 20 ms, and
                // a step over 50 ms is followed at once by the next.
                if(elapsed < 50){
                try{
                    Thread.sleep(50 - elapsed);
                
                } catch(InterruptedException e){}}
                t = System.currentTimeMillis();

				for(Unit u : units)
					u.move(map);

                    // One copy of the selection, which the UI thread may clear or replace meanwhile.
                    Object[] followed = selection.toArray();
                    if(followed.length==1&&followTarget)
                        if(followed[0] instanceof Unit){
						// Centers the view on the unit. With fx 10, scale 64 and a width of 1080,
						// dx = 640 + 32 - 540 = 132.
						dx = ((Unit)followed[0]).fx*scale+(scale/2)-renderView.getWidth()/2;
						dy = ((Unit)followed[0]).fy*scale+(scale/2)-renderView.getHeight()/2;
						renderView.dx = dx;
						renderView.dy = dy;}
			}
		}
	}
	/**
	 * Every 250 ms, takes destroyed or removed units out of the list and leaves a crater on their
	 * cell, marks each unit as far or near the view, and lets it process its actions.
	 */
	public class UnitsProcessor implements Runnable{
		long t;
		Activity context;
		public UnitsProcessor(Activity c){
			context=c;
		}
		@Override
		public void run(){
			t = System.currentTimeMillis();
            while (!isDestroyed())
			{
                // keep one step per 250 ms
                long elapsed = System.currentTimeMillis() - t;
                if(elapsed < 250){
                
                    try{
                    Thread.sleep(250 - elapsed);
                
                } catch(InterruptedException e){}}
                t = System.currentTimeMillis();
 // here the actions are setted. It is really complex
				for(Unit u : units){
					if(u.isDestroyed()||u.isRemoved()){
						// The loop runs over a snapshot of the list, so removing skips no unit. The
						// removed unit is still processed once more below.
						units.remove(u);
						map.get(u.getPos()).put(new Crater(context));
					}
                    // A unit counts as near when its pixel position lies within one extra view
                    // width or height on each side of the visible area. With dx 0 and a width of
                    // 1000, x between -1000 and 2000 is near.
                    if(scale >=32 && (u.fx * scale > dx - renderView.getWidth())&&(u.fx * scale < dx +2*renderView.getWidth())&&(u.fy * scale > dy -renderView.getHeight())&&(u.fy * scale < dy +2*renderView.getHeight()))
                        u.setFar(false);
                    else u.setFar(true);
					u.process(map,scale);
				}
			}
		}
	}
	/**
	 * Same loop as UnitsProcessor but for buildings, with no crater left behind. The
	 * CopyOnWriteArrayList lets removal happen during iteration.
	 */
	public class BuildingsProcessor implements Runnable{
		long t;
		Activity context;
		public BuildingsProcessor(Activity c){
			context=c;
		}
		@Override
		public void run(){
			t = System.currentTimeMillis();
            while (!isDestroyed())
			{
                // keep one step per 250 ms
                long elapsed = System.currentTimeMillis() - t;
                if(elapsed < 250){
                
                    try{
                    Thread.sleep(250 - elapsed);
                
                } catch(InterruptedException e){}}
                t = System.currentTimeMillis();

 // here the actions are setted. It is really complex
				for(Building b : buildings){
					if(b.isDestroyed()||b.isRemoved()){
						buildings.remove(b);
					}
                    if(scale >=32 && (b.fx * scale > dx - renderView.getWidth())&&(b.fx * scale < dx +2*renderView.getWidth())&&(b.fy * scale > dy -renderView.getHeight())&&(b.fy * scale < dy +2*renderView.getHeight()))
                        b.setFar(false);
                    else b.setFar(true);
					b.process(map,scale);
				}
			}
		}
	}
	/**
	 * The background loop only sleeps 500 ms and publishes, so that onProgressUpdate runs the view
	 * updates on the UI thread. It stops once cancelled or once the activity is destroyed.
	 */
	public class InfoUpdater extends AsyncTask
	{
		long t;
		Context context;
        
		InfoUpdater(Context context){
			this.context = context;
		}

		@Override
		protected Object doInBackground(Object[] params)
		{

			while(true)
			{if(isCancelled()||isDestroyed())break;
				try{Thread.sleep(500 );}catch(InterruptedException e){if(isCancelled())break;}
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object[] values)
		{
            // The cast applies before the division, so these coordinates truncate toward zero
            // instead of flooring as transform does.
            tvInfo.setText("Fields:"+map.getSize()+" X:"+(int)(dx+oldX)/scale+"Y:"+(int)(dy+oldY)/scale);
			tvRes.setText("Res: "+player.getRes());
			
			if(selection.size()==1)
				if(selection.get(0) instanceof Destroyable){
					pbLP.setMax(((Destroyable)selection.get(0)).getMaxLivePoints());
					pbLP.setProgress(((Destroyable)selection.get(0)).getLivePoints());
				}
			
			
			
			
			super.onProgressUpdate(values);
		}
		
	}
	/**
	 * Does the same refresh as InfoUpdater and also recenters the view on a single followed unit.
	 * It touches views, so it must run on the UI thread.
	 */
	public class UIUpdater implements Runnable
	{
		@Override
		public void run()
		{
            tvInfo.setText("Fields:"+map.getSize()+" X:"+(int)(dx+oldX)/scale+"Y:"+(int)(dy+oldY)/scale);
			tvRes.setText("Res: "+player.getRes());
			
			if(selection.size()==1){
				if(selection.get(0) instanceof Destroyable){
				pbLP.setMax(((Destroyable)selection.get(0)).getMaxLivePoints());
				pbLP.setProgress(((Destroyable)selection.get(0)).getLivePoints());
				}
                if(followTarget)if(selection.get(0) instanceof Unit){
                    dx = selection.get(0).fx*scale+scale/2-renderView.getWidth()/2;
                    dy = selection.get(0).fy*scale+scale/2-renderView.getHeight()/2;
                    renderView.dx = dx;
                    renderView.dy = dy;}
                }
		}
	}

	public void onClick(View view)
	{
		Unit u=null;
		MainBase b=null;
		switch(view.getId()){
			case R.id.mainButtonCP:
				if(findViewById(R.id.mainLLMenu).getVisibility() == View.VISIBLE)
					findViewById(R.id.mainLLMenu).setVisibility(View.GONE);
				else
					findViewById(R.id.mainLLMenu).setVisibility(View.VISIBLE);
				break;
			case R.id.mainBZP:

				// Zoom in doubles scale and the offsets, then adds half the view size to keep the
				// view center fixed. With a width of 1000, dx 0 and scale 64, the center pixel 500
				// is cell 7.8, and afterwards dx is 500 and (500+500)/128 is still 7.8.
				if(scale >= 512*1024)break;
				scale = scale*2;
				dx = dx*2;
				dy = dy*2;

				dx += renderView.getWidth()/2;
				dy += renderView.getHeight()/2;
				renderView.dx = dx;
				renderView.dy = dy;
				renderView.setSS(scale);
musicPlayer.setVolume((float)scale/64,(float)scale/64);

				break;

			case R.id.mainBZM:
			// Halving stops once scale is below 8, so 4 is the smallest level. The quarter shift
			// after halving undoes the zoom-in shift.
			if(scale < 8){
				if(tutor)tts.speak("Das ist die weiteste Zoomstufe",TextToSpeech.QUEUE_ADD,null);break;}
			scale = scale/2;
			
				dx = dx/2;
				dy = dy/2;

				dx -= renderView.getWidth()/4;
				dy -= renderView.getHeight()/4;
				renderView.dx = dx;
				renderView.dy = dy;
				renderView.setSS(scale);
				musicPlayer.setVolume((float)scale/64,(float)scale/64);
				
				

				break;

			case R.id.mainDestroyB:
				if(selection.size()==1)
					if(selection.get(0) instanceof Destroyable){
						// Sells the object, removes it from whichever list holds it, frees its map
						// area and destroys it, then clears the selection.
						player.sell((Destroyable)selection.get(0));

						units.remove(selection.get(0));
						buildings.remove(selection.get(0));
						map.freeArea(selection.get(0));
						((Destroyable)selection.get(0)).destroy();

						selection.clear();
						map.setSU(selection);

						processCP();
				}
				break;
			
			case R.id.mainBRepair:
				if(selection.size()==1)
					try{
						// Any exception, including a failed cast for an object that is not a
						// TeamObject, ends up as a toast.
						player.repair((TeamObject)selection.get(0));
					}catch(Exception ex){
						Toast.makeText(this,ex.getMessage(),Toast.LENGTH_LONG).show();
					}

				break;
			case R.id.mainIBClosePanel:
				findViewById(R.id.mainCP).setVisibility(View.GONE);
				selection.clear();
				map.setSU(selection);
				break;

			case R.id.mainBRessearcher:
				// The cases fall through on purpose. Each one creates its unit type only if none
				// was made yet, and then all three share the buying code below.
				u=new ResSearcher(this,false);
			case R.id.mainBTank:
				if(u==null)
					u=new Tank(this,false);
			case R.id.mainBHTank:
				if(u==null)
					u=new HTank(this,false);
				if(selection.size()==1)
					if(selection.get(0) instanceof MainBase){
						MainBase mb=(MainBase)selection.get(0);
				try{
					// If buying throws, its message is shown and the unit is neither placed nor
					// listed.
					player.buy(u);

					u.setTeam(0);
					
					// Spawn cells are tried in order around the base: above-right, below, left,
					// then right. When none is enterable the price is paid back and the unit is
					// not placed or added.
					if(map.isEnterable(mb.getPos().x+1,mb.getPos().y-1)){
						u.setPos(mb.getPos().x+1,mb.getPos().y-1);
						map.set(u,u);
					}
					else if(map.isEnterable(mb.getPos().x+1,mb.getPos().y+3)){
						u.setPos(mb.getPos().x+1,mb.getPos().y+3);
						map.set(u,u);
					}
					else if(map.isEnterable(selection.get(0).getPos().x-1,selection.get(0).getPos().y+1)){
						u.setPos(mb.getPos().x-1,selection.get(0).getPos().y+1);
						map.set(u,u);
					}
					else if(map.isEnterable(mb.getPos().x+3,mb.getPos().y+1)){
						u.setPos(mb.getPos().x+3,mb.getPos().y+1);
						map.set(u,u);
					}
					else{
						player.addRes(u.getPrice());
						Toast.makeText(this,"No Room",Toast.LENGTH_LONG).show();
						// This break leaves the switch, so units.add is skipped for a unit that
						// could not be placed.
						break;
					}

					units.add(u);

				}catch(Exception ex){
					Toast.makeText(this,ex.getMessage(),Toast.LENGTH_LONG).show();
				}
					}
				break;
			
			case R.id.mainCBFolow:
				followTarget=!followTarget;
				break;
			case R.id.mainBADDB:
				b=new MainBase(this);
				
				try{
					b.setTeam(0);
					
					// The new base goes one cell right and one cell down from the first selected
					// object. Payment happens only after the area check passes, and an empty
					// selection throws, which is shown as a toast.
					b.setPos(selection.get(0).getPos().x+1,selection.get(0).getPos().y+1);
					if(map.isAreaFree(b)){
					player.buy(b);
				
						map.set(b,b);
						buildings.add(b);
					}
					else
						Toast.makeText(this,"No Room",Toast.LENGTH_LONG).show();		
				}catch(Exception ex){
					Toast.makeText(this,ex.getMessage(),Toast.LENGTH_LONG).show();
				}
				
				break;    

            case R.id.mainBMSelection:
                mSelect=!mSelect;
                // Entering rectangle mode through this button hides it until the rectangle is
                // released.
                if(mSelect)
                this.findViewById(R.id.mainBMSelection).setVisibility(View.GONE);
                break;
			}

		
	}
	/**
	 * Keeps the unbounded-map hint to a single utterance per activity.
	 */
	private boolean mapHintSaid=false;
    private SoundPool soundPool;
    
    
	@Override
	public void onInit(int status)
	{
        // Queues the intro with silent gaps of 10 s and 60 s. The spoken parts are skipped when
        // tutor is off, but the silences are queued either way.
        speak("Hallo und Herzlich Willkommen zum Beta Test dieser Strategiespielengine");
        tts.playSilentUtterance(10000,TextToSpeech.QUEUE_ADD,null);
        speak("Sie können durch die Map scrollen, Einheiten auswählen und steuern");
        tts.playSilentUtterance(60000,TextToSpeech.QUEUE_ADD,null);
        speak("Um mehrere Einheiten auszuwählen, tippen und halten Sie auf dem Bildschirm, danach können Sie einen Auswahlrechteck durchs ziehen erzeugen.");
	}
	/**
	 * Queues speech after anything already playing and does nothing unless tutor is on, which also
	 * keeps a null tts from being used.
	 */
	private void speak(String s){

		if(tutor)tts.speak(s,TextToSpeech.QUEUE_ADD,null);
	}
}
