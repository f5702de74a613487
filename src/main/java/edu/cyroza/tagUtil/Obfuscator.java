/*
 * Maps an integer ID to 1001354 minus that ID, and back again; the two methods compute the same
 * value.
 */
package edu.cyroza.tagUtil;

import javax.servlet.jsp.tagext.TagSupport;

public class Obfuscator extends TagSupport{

    public static Integer obfuscateID(Integer ID){
        int maxNum = 1000000;
        int salt = 1354;
        return maxNum - ID + salt;
    }

    public static Integer deobfuscateID(Integer ID){
        int maxNum = 1000000;
        int salt = 1354;
        return maxNum - (ID - salt);
    }

}
