/*
 * Shows the player's quiz statistics from a local SQLite database as text and as a ten-bar chart.
 * onCreate opens the database at the path from Globals and reads the first row of score for the
 * test count, average and best percentage. It then reads the ten newest rows of lastresults and
 * sizes and colors one image view per result. Both cursors and the database are closed once
 * drawing is done. The reset button clears both tables and restarts the activity so the emptied
 * values are shown.
 */
package fenvedex.quiz.einbuergerungstestde;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

public class Statistics extends Activity{
	
 InterstitialAd inter;
private String database;
SQLiteDatabase myDataBase;
TextView t1,t2,t3;
ImageView balken1,balken2,balken3,balken4,balken5,balken6,balken7,balken8,balken9,balken10;
Button b1,reset;
LinearLayout ll;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);
		
		t1=findViewById(R.id.cGames);
		t2=findViewById(R.id.cPercent);
		t3=findViewById(R.id.average);
		
		balken1=findViewById(R.id.balken1);
		balken2=findViewById(R.id.balken2);
		balken3=findViewById(R.id.balken3);
		balken4=findViewById(R.id.balken4);
		balken5=findViewById(R.id.balken5);
		balken6=findViewById(R.id.balken6);
		balken7=findViewById(R.id.balken7);
		balken8=findViewById(R.id.balken8);
		balken9=findViewById(R.id.balken9);
		balken10=findViewById(R.id.balken10);
		
		reset=findViewById(R.id.reset);
		
		
		ll=findViewById(R.id.llbalken);
		
	
		
		
		database=Globals.getInstance().getDBPath();
		myDataBase=SQLiteDatabase.openDatabase(database,null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c=myDataBase.rawQuery("SELECT * FROM score", null);
		// Position 0 requires score to hold at least one row; on an empty table the get calls
		// below throw.
		c.moveToPosition(0);
		int high=c.getColumnIndex("high");
	    int average=c.getColumnIndex("average");
	    int counter=c.getColumnIndex("counter");
		double d_high=c.getDouble(high);
		double d_average=c.getDouble(average);
		int i_counter=c.getInt(counter);
	
		// String.format without a Locale uses the device locale, so on a German device 87.5 prints
		// as "87,50".
		String s_average=String.format("%.2f", d_average);
		String s_high=String.format("%.2f", d_high);
		t1.setText(Html.fromHtml("Du hast <b>"+i_counter+"</b> Test gemacht."));
		t2.setText(Html.fromHtml("Dabei wurden durchschnittlich <b>"+s_average+" %</b> der Fragen richtig beantwortet."));
		t3.setText(Html.fromHtml("Das beste Ergebnis bisher war <b>"+s_high+" %</b>."));
		
		
		Cursor lasts=myDataBase.rawQuery("SELECT * FROM lastresults ORDER BY ID DESC LIMIT 10", null);
		// -1 marks a slot with no result. With fewer than ten stored rows the trailing slots stay
		// -1 and later get zero height. Because of ORDER BY ID DESC, list[0] is the newest result.
		double list[]={-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
		int lastv=lasts.getColumnIndex("value");
		for(int d=0;d<lasts.getCount();d++){
			lasts.moveToPosition(d);
			list[d]=lasts.getDouble(lastv);
		}
		
		float sc=getApplicationContext().getResources().getDisplayMetrics().density;
		int scwidth=getScreenWidth();
		// Each bar's width is the screen width minus 195 dp in pixels, split ten ways: 1080 px at
		// density 3 gives (1080-585)/10 = 49 px.
		int balkenwidth=(scwidth-(int)(195*sc))/10;
		
		for(int b=0;b<10;b++){
			// The value is truncated to an int, scaled by density, then by 1.5. A value of 80.0 at
			// density 2 gives 160, then 240 px. A missing -1 gives -3, which checkHeight turns
			// into 0.
			int height=((int)((int)list[b]*sc));
			double x=height*1.5;
			height=(int)x;
			// Index b maps to balken(10-b), so the newest result fills balken10 and the oldest
			// fills balken1. Only balken1 gets its own color.
			if(b==9){
   			 setIVParams(balken1,balkenwidth,height);
   			 balken1.setBackgroundColor(Color.parseColor("#C71E89"));
   			checkHeight(height,balkenwidth,balken1);
   		 }
			if(b==8){
	   			 setIVParams(balken2,balkenwidth,height);
	   			 balken2.setBackgroundColor(Color.parseColor("#ff0000"));
	   			checkHeight(height,balkenwidth,balken2);
	   		 }
			if(b==7){
	   			 setIVParams(balken3,balkenwidth,height);
	   			 balken3.setBackgroundColor(Color.parseColor("#ff0000"));
	   			checkHeight(height,balkenwidth,balken3);
	   		 }
			if(b==6){
	   			 setIVParams(balken4,balkenwidth,height);
	   			 balken4.setBackgroundColor(Color.parseColor("#ff0000"));
	   			checkHeight(height,balkenwidth,balken4);
	   		 }
			if(b==5){
	   			 setIVParams(balken5,balkenwidth,height);
	   			 balken5.setBackgroundColor(Color.parseColor("#ff0000"));
	   			checkHeight(height,balkenwidth,balken5);
	   		 }
			if(b==4){
	   			 setIVParams(balken6,balkenwidth,height);
	   			 balken6.setBackgroundColor(Color.parseColor("#ff0000"));
	   			checkHeight(height,balkenwidth,balken6);
	   		 }
			if(b==3){
	   			 setIVParams(balken7,balkenwidth,height);
	   			 balken7.setBackgroundColor(Color.parseColor("#ff0000"));
	   			checkHeight(height,balkenwidth,balken7);
	   		 }
			if(b==2){
	   			 setIVParams(balken8,balkenwidth,height);
	   			 balken8.setBackgroundColor(Color.parseColor("#ff0000"));
	   			checkHeight(height,balkenwidth,balken8);
	   		 }
			if(b==1){
	   			 setIVParams(balken9,balkenwidth,height);
	   			 balken9.setBackgroundColor(Color.parseColor("#ff0000"));
	   			checkHeight(height,balkenwidth,balken9);
	   		 }
			if(b==0){
	   			 setIVParams(balken10,balkenwidth,height);
	   			 balken10.setBackgroundColor(Color.parseColor("#ff0000"));
	   			checkHeight(height,balkenwidth,balken10);
	   		 }
			
		}
		
		c.close();
		lasts.close();
		myDataBase.close();
		
		reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				database=Globals.getInstance().getDBPath();
				myDataBase=SQLiteDatabase.openDatabase(database,null, SQLiteDatabase.OPEN_READWRITE);
				// The score row is zeroed rather than deleted, so onCreate can still read it at
				// position 0.
				myDataBase.execSQL("UPDATE score SET counter=0,average=0, high=0");
				myDataBase.execSQL("DELETE FROM lastresults");
				myDataBase.close();
				 // Finishing and starting a fresh Statistics makes onCreate reread the cleared
				 // tables.
				 finish();
				 Intent i=new Intent(v.getContext(),Statistics.class);
				 startActivity(i);
			}
		});
	}
	

	/**
	 * Gives all ten bars one shared LayoutParams object with the given width, a fixed 50 px height
	 * and a 4 px right margin.
	 */
	private void setBalkenWidth(int width){
		LinearLayout.LayoutParams par=new LinearLayout.LayoutParams(width,50);
		par.setMargins(0, 0, 4, 0);
		balken1.setLayoutParams(par);
		balken2.setLayoutParams(par);
		balken3.setLayoutParams(par);
		balken4.setLayoutParams(par);
		balken5.setLayoutParams(par);
		balken6.setLayoutParams(par);
		balken7.setLayoutParams(par);
		balken8.setLayoutParams(par);
		balken9.setLayoutParams(par);
		balken10.setLayoutParams(par);
	}

	int getScreenWidth() {
        android.view.WindowManager wm = getWindowManager();
        android.view.Display display = wm.getDefaultDisplay();

       // Returns the default display's width in pixels. onCreate subtracts a density-scaled margin
       // from it.
       return display.getWidth();
        
    }
	
	
	@Override
	  public void onBackPressed() {
	    // Leaving by back returns to QuizActivity instead of to whatever screen was below this
	    // one.
	    Intent intent=new Intent(getApplicationContext(),QuizActivity.class);
	    startActivityForResult(intent, 111);
	    this.onDestroy();
	    finish();
	  }

	/**
	 * Builds new params on each call, so bars do not share sizing. The 4 px right margin spaces
	 * the bars apart.
	 */
	private void setIVParams(ImageView iv,int width,int height){
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,height);
			params.setMargins(0, 0, 4, 0);
		     iv.setLayoutParams(params);	
	}
	
	// A zero result is drawn as a thin gray bar; a missing result (-1, scaled to a negative
	// height) gets no height.
	private void checkHeight(int height,int width,ImageView iv){
		if(height==0){
		   iv.setBackgroundColor(Color.GRAY);
		   this.setIVParams(iv,width,2);
		}
		   if(height<0){
			   setIVParams(iv,width,0);
		   }
	}
	/**
	 * The interstitial is shown only once it has finished loading; otherwise nothing happens.
	 */
	public void displayInterstitial() {
        if (inter.isLoaded()) {
           inter.show();
       }
   }
	
}
