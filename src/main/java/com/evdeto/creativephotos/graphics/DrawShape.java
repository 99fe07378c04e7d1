package com.evdeto.creativephotos.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import com.evdeto.creativephotos.helper.GlobalVariable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DrawShape extends View {
	private Bitmap mBitmap;
	private Bitmap bmpTotal;
	private Canvas mCanvas;
	private Path mPath; 
	private Paint mPaint, mPaintReset, mPaintNewBg, mPaintBitmap;
	private float startX, stopX, startY, stopY;
	float radiusX, radiusY,centerX, centerY, textSize;
	private RectF rectF;
	boolean isLine,isPath, isErase, isCircle, isEllipse, isRect, isClear,isText;
	int width,height,left,right,top,bottom,trai, phai,tren,duoi,w_bmp,h_bmp;
	private Rect RTScale;
	private boolean isRTScalse = false;
	private Long mRadius = (long) 0;
	private Picture pcv;
	private boolean setColor = true;
	private int APPROXIMATELY_LINE =3, 
			APPROXIMATELY_CIRCLE =3,
			APPROXIMATELY_PATH = 0, 
			APPROXIMATELY_ELLIPSE = 3, 
			APPROXIMATELY_RECT =3;
	public String TEXT  ="";
	private boolean is_just_get_text  = true;
	private boolean is_click_text = false;
	File cacheDir;
	boolean hasClick = false;
	float deltaTop = 0 , deltaBottom= 0;
	Bitmap mBitmap1;
	public DrawShape(Context context) {
		super(context);
	}
	public DrawShape(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DrawShape(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	protected boolean fitSystemWindows(Rect insets) {
		return super.fitSystemWindows(insets);
	}
	
	public void resetTopLeftBottomRight(int width_bg , int heigh_bg ){ // set gia tri top,left,bottom,right
		is_click_text  = false;
		is_just_get_text  = true;
		hasClick = false;
		// The box starts inverted (top=height, bottom=0 and so on) so the first point passed to
		// setTopLeftBottomRight sets all four edges.
		top = heigh_bg;
		bottom = 0;
		left =  width_bg;
		right = 0;
	}
	public void init(int width_bg , int heigh_bg ,Paint mPaintSave) { // set gia tri phan config, khoi tao ban dau
		resetTopLeftBottomRight( width_bg ,  heigh_bg );
		isPath = true;
		width  = width_bg ; 
		height = heigh_bg;
			if(bmpTotal!=null)
			bmpTotal.recycle(); // reset bitmap Total
			
			if(mBitmap!=null)
			mBitmap.recycle(); // reset bitmap va khoi tao lai gia tri khi ban dau
		
			// Old bitmaps are recycled above before being replaced.
			mBitmap	= Bitmap.createBitmap	(width, height, Bitmap.Config.ARGB_4444);// khoi tao lai gia tri va tu dong bitmap mo ta trong khung tu vi tri vung toa do 0,0
			// bitmap nay `se duoc ve tren man hinh thiet bi
			
		mCanvas = new Canvas(mBitmap); // Ve len bitmap
		mPath= new Path(); // duong ve
		rectF = new RectF();  // hcu nhat de tao anh ve khi o dang update
		RTScale = new Rect(0, 0, GlobalVariable.WIDTH, GlobalVariable.HEIGHT);
		mPaintReset = new Paint();
		mPaintBitmap = new Paint(Paint.DITHER_FLAG);
		
		// mPaint is the caller's Paint object, so style and xfermode changes made here show up in
		// the caller's paint too.
		mPaint = mPaintSave;
	}
	/**
	 * Call this after init, because it copies the colour from mPaint.
	 */
	public void initNewBg(){
		mPaintNewBg = new Paint();
		mPaintNewBg.setAntiAlias(true);
		mPaintNewBg.setDither(true);
		mPaintNewBg.setColor(mPaint.getColor());
		mPaintNewBg.setStyle(Paint.Style.FILL);
		mPaintNewBg.setStrokeJoin(Paint.Join.ROUND);
		mPaintNewBg.setStrokeCap(Paint.Cap.ROUND);
	}
	public void setNewBg(int newColor){
		is_just_get_text  = false;
		hasClick = true;
		// Marking (0,0) and (width,height) makes the dirty box cover the whole canvas, because the
		// new colour fills everything.
		setTopLeftBottomRight(0, 0);
		setTopLeftBottomRight(width, height);
		mPaintNewBg.setColor(newColor);
		// The canvas is wiped first, then filled with the new colour.
		setClear();
		mCanvas.drawRect(RTScale, mPaintNewBg);
	}
	public void setLine(){ 
		isLine = true;
	}
	public void removeLine(){
		isLine = false;
	}
	public void setCircle(){
		isCircle = true;
	}
	public void removeCircle(){
		isCircle = false;
	}
	public void setPath(){ 
		isPath = true;
	}
	public void removePath(){
		isPath = false;
	}
	public void setErase(){
		isErase = true;
		// With CLEAR, strokes drawn into mBitmap remove pixels instead of painting them.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}
	public void removeErase(){
		isErase = false;
		mPaint.setXfermode(null);
		// Full alpha is restored for the next colour after erasing.
		mPaint.setAlpha(0xff);
	}
	public void setEllipse(){
		isEllipse = true;
	}
	public void removeEllipse(){
		isEllipse = false;
	}
	public void setRect(){
		isRect = true;
	}
	public void removeRect(){
		isRect = false;
	}
	public void setText(String txt){
		isText = true;
		TEXT = txt;
		
	}
	public void removeText(){
		isText = false;
	}
	public void setClear(){
		is_click_text  = false;
		is_just_get_text  = true;
		setColor = true;
		isClear = true;
		resetDrawing();
		mCanvas.drawRect(RTScale, mPaintReset);
		invalidate();
		// Both flags are lowered before returning, so the wipe stays only in mBitmap.
		if(isClear)
		{
			isClear = false;
			setColor = false;
		}
	}
	public void removeClear(){
		isClear = false;
	}
	public void setNotRedraw(){
		setColor = false;
	}
	public void setRedraw(){
		setColor = true;
	}
	public void drawPictureFromSVG(Picture p){
		pcv = p;
		isRTScalse = true;
		invalidate();
		mCanvas.drawPicture(pcv, RTScale);
		if(isRTScalse) isRTScalse = false;

	}

	public void resetDrawing()
	{		
		mPaintReset.setStyle(Paint.Style.FILL);
		// CLEAR mode makes drawRect set pixels to transparent instead of painting a colour.
		mPaintReset.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}
	public String saveImgtoSdcard(){
		File imageFile = null;
		if(bmpTotal!=null)
			bmpTotal.recycle();

		bmpTotal =	getBmp(mBitmap, 0, 0, width, height);// cxat bitmap tu toa do 0.0 va cat bitmap
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if(cacheDir == null)	
				cacheDir=new File(Environment.getExternalStorageDirectory(),"CreativePhotos"); // tao file trong su dung bo nho ngoai
			if(!cacheDir.exists()) // neu thu muc ko ton tai
				cacheDir.mkdirs(); // tao folder (mkdirs tao folder ma con lam viec tao parent folder)
			
			Date date = new Date();	
			// Two saves in the same second get the same name, and FileOutputStream overwrites the
			// earlier file.
			SimpleDateFormat df = new SimpleDateFormat("ss-mm-HH-dd-MM-yyyy");
			String fileName = df.format(date)	;
			fileName += ".png";

			imageFile = new File(cacheDir, fileName);
			// phan ghi file va ghi ra ngoai bo nho
			OutputStream outStream = null;
            try {
                outStream = new FileOutputStream(imageFile);
                bmpTotal.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                imageFile = null;
            }
            try {
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
		}

		bmpTotal = null;// sau khi cat ra doi bmpTotal thanh ko dung nua
		
		// Returns an empty string when external storage is not mounted or the file could not be
		// written.
		return imageFile!=null?imageFile.toString():"";
	}
	public void setBG(){ // lay bitmap gan vao
		is_just_get_text  = false;
		hasClick = true;
		invalidate();
		
		// The shared bitmap is taken once and the global cleared. If it is already null, the
		// previous mBitmap1 and its size are drawn again.
		if(GlobalVariable.bmpGlo!=null){
			 mBitmap1 = GlobalVariable.bmpGlo;
			
			GlobalVariable.bmpGlo = null;
		
			
			h_bmp = mBitmap1.getHeight();
			w_bmp = mBitmap1.getWidth();
		}
		setNotRedraw();
		if(h_bmp <= height && w_bmp <= width )
		{					
			// Smaller images are centred. With width 720 and w_bmp 500 the x offset is 110.
			setTopLeftBottomRight((width-w_bmp)/2, (height-h_bmp)/2);
			setTopLeftBottomRight((width-w_bmp)/2+w_bmp, (height-h_bmp)/2+h_bmp);
			mCanvas.drawBitmap( mBitmap1,(width-w_bmp)/2, (height-h_bmp)/2, mPaintBitmap);
			
		}
		else if(h_bmp <= height && w_bmp >= width )
		{
			setTopLeftBottomRight(0, (height-h_bmp)/2);
			setTopLeftBottomRight(0+w_bmp, (height-h_bmp)/2+h_bmp);
			mCanvas.drawBitmap( mBitmap1,0, (height-h_bmp)/2, mPaintBitmap);
		}
		else if(h_bmp >= height && w_bmp <=  width )
		{
		
			setTopLeftBottomRight((width-w_bmp)/2, 0);
			setTopLeftBottomRight((width-w_bmp)/2+w_bmp,0+h_bmp );
			mCanvas.drawBitmap( mBitmap1,(width-w_bmp)/2, 0, mPaintBitmap);
		}
		
		else  {
			// When the image is larger in both directions it is drawn at 0,0 and the dirty box
			// covers the whole canvas.
			setTopLeftBottomRight(0, 0);
			setTopLeftBottomRight(w_bmp, h_bmp);
			mCanvas.drawBitmap( mBitmap1,0, 0, mPaintBitmap);
		
		}if(GlobalVariable.bmpGlo!=null)
		{
			GlobalVariable.bmpGlo.recycle();
			GlobalVariable.bmpGlo = null;
			
			mBitmap1 = null;
		}
		
		setNotRedraw();
		

	}
	/**
	 * The text size is the larger drag axis; a drag of 40 by 90 gives 90.
	 */
	private float getTextSize(float start_x , float start_y, float stop_x , float stop_y){
		float del_x = Math.abs(stop_x - start_x);
		float del_y = Math.abs(stop_y - start_y);
		
		if(del_x > del_y)
			return del_x;
		else 
			return del_y;
	}
	/**
	 * True whenever the two values differ at all.
	 */
	private boolean getDistanceTwoPosition(float a ,float b ){
		float deltaXY = (a - b);
		if(Math.abs(deltaXY)  > 0){
			return true;
		}
		return false;
	}
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(mBitmap, 0, 0, mPaintBitmap);
		
		// Previews are drawn over the committed bitmap only while setColor is true. The else-if
		// chain means the first true mode flag wins.
		if(setColor){// kiem tra xem co duong ve chua de co ve phan ve tam hay khong , neu co thi
			// se k~ve cau phan ve tam, neu khong se bi ve phan ve tam chong len.
			if(isClear)
				canvas.drawRect(RTScale, mPaintReset); // reset man hinh
			
			else if(isText){
				
				if(getDistanceTwoPosition(stopX,startX) && getDistanceTwoPosition(stopY,startY) && !TEXT.equals("")){
					textSize = getTextSize(startX, startY,stopX,stopY);
					mPaint.setTextSize(textSize);
				
					// Text is drawn from its baseline at startY, so the box top is startY minus
					// the text size and the right edge is the measured text width.
					setTopLeftBottomRight(startX, startY - textSize);
					setTopLeftBottomRight(startX + mPaint.measureText(TEXT), stopY);
					 
					canvas.drawText(TEXT, startX, startY, mPaint);
				}
				
				
			}
			else if (isRTScalse)
				canvas.drawPicture(pcv,RTScale);
			else if(isLine){
				if(getDistanceCeil(startX,stopX)>APPROXIMATELY_LINE  || getDistanceCeil(startY,stopY)>APPROXIMATELY_LINE)
				// kiem tra neu khoang cach hien tai> cho phep(APPROXIMATELY_LINE) moi ve line tam thoi
				// dieu nay khi nguoi dung nham la chon va ve len 1 diem (hau nhu ko co gi)
				// thi khong ve line tam thoi
				{
					canvas.drawLine(startX, startY, stopX, stopY, mPaint);	// ve line tam thoi
				}
			}
			else if(isCircle)
			{
				if(mRadius>APPROXIMATELY_CIRCLE) // kiem tra ban kinh hinh tron >  ban kinh cho phep de ve tam
					canvas.drawCircle(startX, startY, mRadius, mPaint);
			}
			else if(isPath)
			{
				canvas.drawPath(mPath, mPaint);
			}
			else if (isErase)
			{
				canvas.drawPath(mPath, mPaint);
			}
			else if(isEllipse)// neu ban kinh vong oval du lon thi cho phep ve tam thoi
			{
				if(getCeil(radiusX)>APPROXIMATELY_ELLIPSE  || getCeil(radiusY)>APPROXIMATELY_ELLIPSE) // neu do noi cua vong tron nho hon
				// cho phep moi cho hien len man hinh de tranh
				// hien tuong ve cham (chon 1 diem)
					canvas.drawOval(rectF, mPaint);			
			}
			else if(isRect){
				if(getDistanceCeil(startX,stopX)>APPROXIMATELY_RECT  || getDistanceCeil(startY,stopY)>APPROXIMATELY_RECT)
					canvas.drawRect(rectF, mPaint);	
			}
		}
	}
	public int getTop1(){
		return tren;
	}
	public int getLeft1(){
		return trai;
	}
	public int getBottom1(){
		return duoi;
	}
	public int getRight1(){
		return phai;
	}
	public Bitmap getBmpTotal(){
		if(hasClick){
            Bitmap bitmap = null;
            if(mPaint.getStyle().equals(Paint.Style.STROKE)){
				// After text is placed the bottom gets triple padding (45 instead of 15 for FILL),
				// since the text box stops at stopY while glyph descenders can go lower.
				if(is_just_get_text &is_click_text){
					deltaTop = mPaint.getStrokeWidth();
					deltaBottom =  3 * mPaint.getStrokeWidth();
				}
				else{
					deltaTop = mPaint.getStrokeWidth();
					deltaBottom = deltaTop;
				}
			}
			else {
				if(is_just_get_text &is_click_text){
					deltaTop = 15;
					deltaBottom =  45;
				}
				else{
					deltaTop = 15;
					deltaBottom = deltaTop;
				}

			}
			if(left>0){
				if(left - deltaTop>=0){
					trai = (int) (left - deltaTop);
				}
				else
					trai = 0;
			}
			else
				trai = 0;
			
			if(top>0){
				if(top-deltaTop>=0)
					tren = (int)(top-deltaTop);
				else
					tren = 0;
			}
			else
				tren =0;
			if(bottom<=height){
				if(bottom-tren+deltaBottom<=height)
					duoi = (int) (bottom-tren+deltaBottom);
				else
				{
					duoi = height;
				}
			}
			else
			{
				duoi = height;
			}
			if(right<=width){
				if(right -trai+deltaTop <= width){
					phai = (int) (right - trai + deltaTop);
				}
				else{
					phai = width;
				}
			}
			else{
				phai = width;
			}
			// Keeps the crop inside mBitmap; createBitmap throws if x plus width exceeds the
			// source width, and likewise for height.
			if(trai+phai>width){
				phai = width - trai;
			}
			if(tren+duoi>height){
				duoi = height-tren;
			}

			
			// duoi and phai are the crop height and width, not bottom and right coordinates,
			// because createBitmap takes x, y, width, height. For example left=100, top=50,
			// right=300, bottom=200 and a STROKE width of 5 give trai=95, tren=45,
			// duoi=200-45+5=160, phai=300-95+5=210.
			bitmap = Bitmap.createBitmap(mBitmap, trai, tren, phai, duoi);// cat bitmap

			return bitmap;

		}
        return null;
	}
	
	private Bitmap getBmp(Bitmap bmp,int trai,int tren,int phai,int duoi){ // ham cat anh
		// su dung ham createBITMAP
		
		return Bitmap.createBitmap(bmp, trai, tren,phai,duoi);
	}
	/**
	 * Grows the dirty box that getBmpTotal crops to. Points are first clamped to 0..width and
	 * 0..height, so the box never leaves the bitmap.
	 */
	public void setTopLeftBottomRight(float X , float Y){ // ham set lai top left bottom right sau khi ve
		int valueX = (int) X;
		int valueY = (int) Y;
		
		if(valueX<0)
			valueX = 0;
		if(valueY<0)
			valueY = 0;
		if(valueX>width)
			valueX = width;
		if(valueY>height)
			valueY = height;
			
		if(valueX < left)
			left = valueX;
		if(valueX > right)
			right = valueX;
		if(valueY < top)
			top = valueY;
		if(valueY > bottom)
			bottom = valueY;
	}
	public synchronized void touch_start(float mX , float mY){ // ham bat dau ve
		setTopLeftBottomRight(mX, mY);
		
		startX = mX;										// tra ve toa do x hien tai
		startY = mY;									// tra ve toa do y hien tai
			// Setting stop equal to start means a tap without movement has zero distance, and
			// touch_up skips it.
			if(isLine){
				// save vi tri bat dau va goc toa do, do giong nhau- khi bat dau inv line
				stopX =startX;	
				stopY = startY;
			}
			else if(isCircle){
				mRadius=(long) 0;
			}
			else if(isPath){
				// A path drawn with FILL would be closed and filled, so it is switched to STROKE.
				if(mPaint.getStyle().equals(Paint.Style.FILL))
					mPaint.setStyle(Paint.Style.STROKE);
				// No reset here, so the path keeps building from this point until touch_up resets
				// it.
				mPath.moveTo(mX, mY);									
			}
			else if (isErase) {
				if(mPaint.getStyle().equals(Paint.Style.FILL))
					mPaint.setStyle(Paint.Style.STROKE);
				mPath.reset();
				mPath.moveTo(mX, mY);
				
			}
			else if(isRect){
				stopX =startX;	
				stopY = startY;
			}
			else if(isText){
				stopX =startX;	
				stopY = startY;
			}
			// Turns the previews back on after setNotRedraw or setClear turned them off.
			if(!setColor)
			{
				setColor = true;
			}
	}									
	public synchronized void touch_move(float mX, float mY){// xu ly dong di chuyen
		
		if(isPath){
			setTopLeftBottomRight(mX, mY);
			mPath.lineTo(mX, mY);
			invalidate();	// update va ve len man hinh
		}
		else if (isErase) {
			setTopLeftBottomRight(mX, mY);
			mPath.lineTo(mX, mY);
			invalidate();
		}
		else if(isLine){// ve duong line tam thoi
			stopX = mX;	// toa do touch x
			stopY 	= mY;   // toa do touch y
			invalidate();
		}
		else if(isCircle){// ve vong tron tam thoi
			
			stopX	 = mX;
			stopY	 = mY;
			// The radius is the rounded straight-line distance; a drag of 3 by 4 gives 5.
			mRadius = Math.round( Math.sqrt( Math.pow(stopY-startY, 2) + Math.pow(stopX-startX, 2)) );
			invalidate();
		}
		else if(isEllipse){
			stopX = mX;
			stopY = mY;
			
			// radiusX and radiusY keep their sign. RadiusTartX works out to startX and RadiusTopX
			// to stopX, and the branches below sort them so rectF has left<right and top<bottom.
			// Start (100,200) and stop (40,120) take the second branch and give rectF
			// (40,120,100,200).
			centerX = startX + (stopX-startX)/2;// xac dinh tam
			centerY = startY + (stopY-startY)/2;// xac dinh tam 
			radiusX = centerX - startX;	// xac dinh ban kinh vong oval theo truc x
			radiusY = centerY - startY; // xac dinh ban kinh vong oval theo truc y
			// xac dinh 1 hinh chu nhat (rect) lam bao box cho vong oval
			
			float RadiusTartX = centerX-radiusX; 
			float RadiusTopX = centerX+radiusX; 
			float RadiusTartY = centerY-radiusY; 
			float RadiusTopY = centerY+radiusY;

//        		ve hinh theo huong_1
			if(RadiusTopX>RadiusTartX && RadiusTopY< RadiusTartY ){
				rectF.set(RadiusTartX, RadiusTopY, RadiusTopX, RadiusTartY);}
			
//            	ve hinh theo huong_2
				else if(RadiusTopX<RadiusTartX && RadiusTopY< RadiusTartY ){
					rectF.set(RadiusTopX, RadiusTopY, RadiusTartX, RadiusTartY);}
			
//            		ve hinh theo huong_3
				else if(RadiusTopX<RadiusTartX && RadiusTopY> RadiusTartY ){
					rectF.set(RadiusTopX, RadiusTartY, RadiusTartX, RadiusTopY);}
			
//            		ve hinh theo huong_4
				else {
					rectF.set(RadiusTartX, RadiusTartY, RadiusTopX, RadiusTopY);}
			
			invalidate(); // ve cho den khi mouse up

		}
		else if(isRect){
			stopX = mX;	// toa do touch x
			stopY 	= mY;   // toa do touch y
		
			// RectF.set does not sort its edges, so each drag direction gets its own branch to
			// keep left<right and top<bottom.
			if(stopX>startX && stopY<startY )
				rectF.set(startX, stopY, stopX, startY);
				
				
			else if(stopX<startX && stopY<startY )
				rectF.set(stopX, stopY, startX, startY);
			
			
			else if(stopX<startX && stopY>startY )
				rectF.set(stopX, startY, startX, stopY);
			
			
			else 
				rectF.set(startX, startY, stopX, stopY);
		
			invalidate();

		}
		else if(isText){
		
			stopX = mX;	// toa do touch x
			stopY 	= mY;   // toa do touch y
			invalidate();
			
		}
		
	}
	/**
	 * Rounds the gap up, so a 3.2 px drag gives 4 and passes a limit of 3.
	 */
	private int getDistanceCeil(float startA, float endA){
		return  (int)Math.ceil( Math.abs(endA-startA));// len tron
	}
	/**
	 * For a non-negative value ceil is never below floor, so this always returns the floor of
	 * |endA|. A radius of 3.7 gives 3 and does not pass the limit of 3.
	 */
	private int getCeil(float endA){
		int ceil = (int)Math.ceil( Math.abs(endA));// len tron
		 int floo = (int)Math.floor( Math.abs(endA));//tron xuong
		if(ceil<floo) return ceil;
		else return floo;
	}
	public synchronized void  touch_up(){// xy ly khi ket thuc di chuyen chuot
		 if(isLine){
			 	// kiem tra cung khong ve duong line neu 2 diem x=x va y=y
			 if(getDistanceCeil(startX,stopX)>APPROXIMATELY_LINE  || getDistanceCeil(startY,stopY)>APPROXIMATELY_LINE)
			 {
				 is_just_get_text  = false;
				 setTopLeftBottomRight(stopX, stopY);
				 hasClick = true;
				 mCanvas.drawLine(startX, startY, stopX, stopY, mPaint);// ve ban cho line vao canvas
				 invalidate();
			 }
		 }
		else if(isCircle){
	
			
			if(mRadius>APPROXIMATELY_CIRCLE) //  kiem tra ban kinh hinh tron >  ban kinh cho phep de ve that
			{
				is_just_get_text  = false;
				 hasClick = true;
				// The box covers the circle's bounding square, centre plus or minus the radius.
				setTopLeftBottomRight(startX-mRadius, startY-mRadius);
				setTopLeftBottomRight(startX+mRadius, startY+mRadius);
				mCanvas.drawCircle(startX, startY, mRadius, mPaint);
				invalidate();													
			}
		}
		else if(isPath){
			
				is_just_get_text  = false;
				hasClick = true;
				mCanvas.drawPath(mPath, mPaint);
				mPath.reset();
				invalidate();
		
		}
		else if(isErase){
			// Erasing does not set hasClick, so erasing alone does not make getBmpTotal return a
			// crop.
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
			invalidate();
		}
		
		else if(isEllipse){ // kiem tra tinh hop le vao ban kinh vong cung ellip
			if(getCeil(radiusX)>APPROXIMATELY_ELLIPSE  || getCeil(radiusY)>APPROXIMATELY_ELLIPSE) // neu do noi cua vong tron nho hon
			// cho phep moi ve de tranh hien tuong ve cham (chon 1 diem)
			{
				is_just_get_text  = false;
				hasClick = true;
				setTopLeftBottomRight(rectF.left, rectF.top);
				setTopLeftBottomRight(rectF.right, rectF.bottom);
			
				// ve oval
				mCanvas.drawOval(rectF, mPaint);
				invalidate();
				
			}
		}
		else if(isRect){
			if(getDistanceCeil(startX,stopX)>APPROXIMATELY_RECT  || getDistanceCeil(startY,stopY)>APPROXIMATELY_RECT)
				{is_just_get_text  = false;
				hasClick = true;
				setTopLeftBottomRight(rectF.left, rectF.top);
				setTopLeftBottomRight(rectF.right, rectF.bottom);
				mCanvas.drawRect(rectF, mPaint);
				invalidate();
				
			}
		}
		else if(isText){
			if(getDistanceTwoPosition(stopX,startX) && getDistanceTwoPosition(stopY,startY) && !TEXT.equals("")){
				is_click_text  = true;
				hasClick = true;
				mCanvas.drawText(TEXT, startX, startY, mPaint);
				invalidate();
				// TEXT is cleared on every release, so each string is placed at most once and must
				// be set again.
				TEXT = "";
			}
			
			TEXT = "";
		}
	}
		
}
