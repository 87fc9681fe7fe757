/*
 * Keeps the names of directories and of .png, .jpg or .ttf files from File arrays in a display
 * order, and records each kept name's type. sortFiles classifies each File with getType. It then
 * walks the stored list from the front and decides on each stored name by type through compare.
 * When the types are equal, it decides by a character scan that reads digit runs with isInteger
 * and compare_int, and other characters with letterOrder. The scan for a file ends as soon as one
 * decision inserts it, and hasLaterEntry turns a "goes after" decision into an insert only at the
 * last stored name.
 */
package com.example;

import android.util.ArrayMap;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Inserts each accepted entry into fileNames at its sorted place. Directories go before images.
 * Names are then compared by digit runs as numbers and by letters through letterOrder. Both
 * collections persist across calls, so a second sort adds to the earlier results.
 */
public class FileSorter {

    /**
     * Sorted names, shared by every sortFiles call. sortFiles returns this list itself rather than
     * a copy, so callers see later insertions.
     */
    private List<String> fileNames=new ArrayList<>();
    /**
     * Maps each kept name to its type (1 directory, 2 image or font file). A repeated name only
     * overwrites its type here, while sortFiles still runs it through insertion into fileNames.
     */
    private Map<String,Integer> fileTypes=new ArrayMap<>();
    //字母按 a,A,b,B... 的顺序换算成序号，其他字符不变
    private int letterOrder(char c){
        int y=c;
        if(y>=65&&y<=90){
            // Upper case maps to 2c-65, giving the odd slots: A=65, B=67, ... Z=115.
            y=y+(y-65);
        }
        else if(y>=97&&y<=122){
            // Lower case first shifts into 64..89 and then doubles past 64: a=64, b=66, ... z=114.
            // Each lower-case letter therefore sorts just before its capital.
            y=y-33;
            y=y+(y-64);
        }
        return y;
    }
    /**
     * Orders two getType values: 0 when a is lower, 1 when higher, 2 when equal. sortFiles reads 0
     * as a new directory (1) meeting a stored image (2).
     */
    private int compare(int a,int b){
        int result=1;
        if(a<b){
            result=0;
        }
        else if(a>b){
            result=1;
        }
        else {
            result=2;
        }
        return result;
    }
    /**
     * Returns 1 for a directory, 2 for a file ending .png, .jpg or .ttf, and 3 for anything else.
     * sortFiles keeps only 1 and 2.
     */
    private int getType(File file){
        int result=3;
        // A name ending in "." is decided here, before the directory test. rank gives 2 only to
        // .png/.jpg endings, which leaves such a name at 3.
        if(file.getName().endsWith(".")){
            int type=rank(file.getName());
            if(type==2){
//是png,jpg
                result= 0;
            }

        }else if(file.isDirectory()){
            result= 1;
        }else if(file.getName().endsWith(".png")||file.getName().endsWith(".jpg")
                ||file.getName().endsWith(".ttf")){
            result= 2;
        }
        return result;
    }
    /**
     * Returns 2 for .png/.jpg and 1 otherwise. For a file, a 2 also makes the name comparison drop
     * the last 4 characters as the extension.
     */
    private int rank(String filename){
        int result=1;
        if(filename.endsWith(".png")||filename.endsWith(".jpg")){
            result=2;
        }
        return result;
    }
    /**
     * True while index is not the last one, so later entries are still left to compare.
     * At the last index the entry is inserted after it instead.
     */
    private boolean hasLaterEntry(int index){
        boolean result=false;
        int last=fileNames.size()-1;
        if(last>index){
            result=true;
        }
        return result;
    }
    /**
     * Compares two digit chunks, with codes reversed against compare: 0 when the new name's number
     * a is larger, 1 when smaller, 2 when equal. sortFiles places the new name after the stored
     * one on 0 and before it on 1.
     */
    private int compare_int(int a,int b){
        int result=2;
        if(a>b){
            result=0;
        }
        else if(a<b){
            result=1;
        }
        else {
            result=2;
        }
        return result;
    }
    /**
     * Classifies stored names by their text alone: .png, .jpg and .ttf names get 2, as getType
     * gives those files, and other names, stored directories, get 1.
     */
    private int getType2(String filename){
        int result=2;
        if(filename.endsWith(".")){
            result= 0;
        }
        else if(filename.endsWith(".png")||filename.endsWith(".jpg")||filename.endsWith(".ttf")){
            result= 2;
        }
        else {
            result= 1;
        }
        return result;
    }
    /**
     * True only for the ASCII digits '0' to '9'.
     */
    private boolean isInteger(char a){
        boolean result=false;
        if(a<'0'||a>'9'){

        }
        else {
            result=true;
        }
        return result;
    }
    /**
     * Handles files in array order and adds each kept file at most once per call. The files array
     * must not be null.
     */
    public List<String> sortFiles(File[] files) {
        // Every insertion is followed by continue loop, which leaves both inner loops and moves on
        // to the next file.
        loop:for (int i = 0; i < files.length; i++) {
            File file=files[i];
            int type=getType(file);
            Log.e("文件：",file.getName());
            // Types 3 and 0 are skipped without being recorded in either collection.
            if(type==3||type==0){

            }else {
                fileTypes.put(file.getName(),type);
                // The first kept entry needs no comparison.
                if(fileNames.size()==0){
                    fileNames.add(0,file.getName());
                }else
                    {
                    char[] filenamechars=file.getName().toCharArray();
                    // Stored names are tried front to back. A "goes after" decision that is not at
                    // the last stored name breaks out to the next stored name, since a later name
                    // may still rank above the new one.
                    for (int j = 0; j < fileNames.size(); j++) {
                        char[] chars=fileNames.get(j).toCharArray();
                        int y=getType2(fileNames.get(j));
                        // compare returns only 0, 1 or 2, so the default branch is reached only by
                        // falling through from case 2.
                        switch (compare(type,y)){
                            case 0:{
                                // A new directory goes in front of the first stored image it
                                // meets.
                                fileNames.add(j,file.getName());
                                continue loop;
                            }
                            case 1:{
                                // A new image passes stored directories and is appended only when
                                // it reaches the last entry.
                                if(hasLaterEntry(j)){
                                    break;
                                }
                                fileNames.add(j+1,file.getName());
                                continue loop;
                            }
                            case 2:{
                                // type is never 0 here, because 0 is skipped above. Equal types
                                // therefore fall through into default and are ordered by name.
                                if(type==0&&y==0){
                                    int type1=rank(file.getName());
                                    int type2=rank(fileNames.get(j));
                                    if(type1<type2){
                                        fileNames.add(j,file.getName());
                                        continue loop;
                                    }
                                        else if(type1>type2){
                                        if(hasLaterEntry(j)){
                                            break;
                                        }
                                        fileNames.add(j+1,file.getName());
                                        continue loop;
                                    }
                                }
                            }
                            default:{
//都是图片或者文件夹的情况，则根据文件名排序
                                int flag=0;
              int length=0;
              // flag records which name is longer (0 new shorter, 1 new longer, 2 equal). length
              // is the shorter length, the span over which both names can be indexed.
              if(filenamechars.length<chars.length){
                  flag=0;
                  length=filenamechars.length;
              }
              else if(filenamechars.length>chars.length){
                  flag=1;
                  length=chars.length;
              }else {
                  length=chars.length;
                  flag=2;
              }
//比较前先处理一下文件名
                  int type_file=rank(file.getName());
                  // For .png/.jpg files the 4-character extension is dropped from the compared
                  // span; a directory keeps its whole name. A shorter "img.png" (7) compares 3
                  // characters.
                  if(type_file!=1&&type!=1){
                      length=length-4;
                  }
                // Digits are appended to both strings at the same positions, so one_sz and two_sz
                // always have equal length.
                String one_sz="";
                  String two_sz="";
                  // q is the last index handled in an iteration. The loop resumes at q+1, so a
                  // whole digit run is skipped once it has been compared.
                  int q=0;
                // break loop2 ends the scan of this stored name without inserting, and the next
                // stored name is tried.
                loop2:for (int k = 0; k < length; k=q+1) {
          // A digit run is read only where both names have a digit at k. Otherwise the single
          // characters at k are compared below.
          if(isInteger(filenamechars[k])&&isInteger(chars[k])){
              one_sz=String.valueOf(filenamechars[k]);
              two_sz=String.valueOf(chars[k]);
              int k2=k;
              // The run is extended while both names have digits. Where only the stored name still
              // has a digit, its number is longer and the new name goes before; where only the new
              // name does, the new name goes after.
              if(length-1>k){
                  q=length;
                  for (k2 = k+1; k2 < length; k2++) {
                      boolean newIsDigit=isInteger(filenamechars[k2]);
                      boolean storedIsDigit=isInteger(chars[k2]);
                      if(newIsDigit&&storedIsDigit){
                          one_sz=one_sz+String.valueOf(filenamechars[k2]);
                          two_sz=two_sz+String.valueOf(chars[k2]);
                      }
                      else if(!newIsDigit&&storedIsDigit){
                          fileNames.add(j,file.getName());
                          continue loop;
                      }
                      else if(newIsDigit&&!storedIsDigit){
                          if(!hasLaterEntry(j)){
                              fileNames.add(j+1,file.getName());
                              continue loop;
                          }
                          break loop2;
                      }
                      else if(!newIsDigit&&!storedIsDigit){
                          // This marker means both runs ended together at k2 on a non-digit pair,
                          // so the characters at k2 are compared next.
                          q=-10086;
                          break;
                      }
                  }
                  // Without the marker the run reached the end of the compared span, and k2 falls
                  // back to the run start k.
                  if(q!=-10086){
                      k2=k;
                  }
              }
              else {
                  // The run is a single digit at the last compared index, so q stays on it.
                  q=k;
              }
                 // q becomes length-1, the last compared index, so the q++ below reads the first
                 // character past the span.
                 if(q==length){
                     q=q-1;
                 }
//                                整数部分已经求出来了，做大小比较，每次比较5位。
              int numberOrder=0;
              // Runs longer than 5 digits are compared in chunks so that no chunk overflows int.
              // The first len/5-1 chunks have 5 digits and the last takes the rest (5 to 9
              // digits); for 12 digits that is 0-4, then 5-11. The first unequal chunk decides.
              if(one_sz.length()>5){
                  for (int k0 = 0; k0 < one_sz.length()/5; k0++){
                      if(k0==one_sz.length()/5-1){
                          numberOrder=compare_int(Integer.parseInt(one_sz.substring(5*k0,one_sz.length())),Integer.parseInt(two_sz.substring(5*k0,two_sz.length())));
                      }else {
                          numberOrder=compare_int(Integer.parseInt(one_sz.substring(5*k0,5*k0+5)),Integer.parseInt(two_sz.substring(5*k0,5*k0+5)));
                          if(numberOrder!=2){
                              break;
                          }
                      }
                  }
              }
              else {
                  numberOrder=compare_int(Integer.parseInt(one_sz),Integer.parseInt(two_sz));
              }
              // After the marker the comparison continues at k2. Otherwise flag decides what
              // follows the run at the end of the span.
              if(q==-10086){
                  q=k2;
              }
              else {
                  switch (flag){
              case 0:{
//新文件名比旧文件名短时
                  q++;
                  // The new name is shorter here. If the stored name's run continues past the
                  // span, the stored number has more digits and the new name goes before it. Equal
                  // numbers also put the shorter new name first.
                  if(isInteger(chars[q])){
                      fileNames.add(j,file.getName());
                      continue loop;
                  }else {
                      if(numberOrder==2){
                          fileNames.add(j,file.getName());
                          continue loop;
                      }
                      else {
                          q=k2;
                      }
                  }
                  break;
              }
              case 1:{
//新文件名比旧文件名长时
                  q++;
                  // The new name is longer here. A further digit in the new name, or numberOrder
                  // 0, puts it after. Example: new img10.png against stored img2.png gives length
                  // 4 and compares 1 with 2 at k=3; then filenamechars[4] is '0', so img10.png
                  // goes after.
                  if(isInteger(filenamechars[q])){
                      if(!hasLaterEntry(j)){
                          fileNames.add(j+1,file.getName());
                          continue loop;
                      }
                      break loop2;
                  }else {
                      if(numberOrder==0){
                          if(!hasLaterEntry(j)){
                              fileNames.add(j+1,file.getName());
                              continue loop;
                          }
                          break loop2;
                      }
                      else {
                          q=k2;
                      }
                  }
                  break;
              }
              case 2:{
//新文件名和旧文件名一样长时
                  break;
              }
              default:{
              q=k2;
              break;
              }
                  }
              }
              // A decided run places the name: 0 (new number larger) after, 1 (smaller) before. 2
              // passes on to the character comparison at q.
              switch (numberOrder){
                  case 0:{
                      if(!hasLaterEntry(j)){
                          fileNames.add(j+1,file.getName());
                          continue loop;
                      }
                      break loop2;
                  }
                  case 1:{
                     fileNames.add(j,file.getName());
                      continue loop;
                  }
                  default:{
                      break;
                  }
              }
//如果不相等则break，相等则不管
          }
                                    else {
                                    // At a non-digit position only this one character is compared.
                                    q=k;
                                }
//                                       修改大小写
                                    int newLetter=letterOrder(filenamechars[q]);
                                    int storedLetter=letterOrder(chars[q]);
                                        if(newLetter>storedLetter){
                                            if(!hasLaterEntry(j)){
                                                fileNames.add(j+1,file.getName());
                                                continue loop;
                                            }
                                            break loop2;
                                        }
                                        else if(newLetter<storedLetter){
                                            fileNames.add(j,file.getName());
                                            continue loop;
                                        }
                                        else {
                                            // All compared characters are equal at this point. A
                                            // longer new name goes after; a shorter or equally
                                            // long one goes before, which also puts a repeated
                                            // name in front of its copy.
                                            if(q==length-1){
                  if(filenamechars.length>chars.length){
                      if(!hasLaterEntry(j)){
                          fileNames.add(j+1,file.getName());
                          continue loop;
                      }
                      break loop2;
                  }
                                        else {
                                            fileNames.add(j,file.getName());
                                            continue loop;
                                        }
                            }
                                        }
                  }
                                // Reached when loop2 ended without an insert, as after break
                                // loop2; the scan moves on to the next stored name.
                                break;
                            }
                }
            }
        }
            }
        }
        return fileNames;
    }

    public Map<String, Integer> getFileTypes() {
        return fileTypes;
    }
}
