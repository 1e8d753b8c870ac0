/*
 * Mutable pair of a letter string and an integer position; the no-argument constructor leaves the
 * letter null and the position 0 until setLetterAndPossition fills both.
 */
package com.dralavia.wordmixrussian;

public class PairsOfLettersAndPosition {
    
    private int mLetterPosition;
    private String mLetterName;
    
    public PairsOfLettersAndPosition(String letterName, int pos){
        this.mLetterName = letterName;
        this.mLetterPosition = pos;
    }
    
    public PairsOfLettersAndPosition(){
        
    }
    
    public void setLetterAndPossition(int pos,String letter){
        this.mLetterName = letter;
        this.mLetterPosition= pos;
    }
    
    public String getLetter(){
        return this.mLetterName;
    }
    
    public int getPosition(){
        return this.mLetterPosition;
    }

}
