package com.obletro.stb.utils;

import com.obletro.stb.entity.result.GuideInnerInfo;

import java.util.List;

public class DeleteListUtil {

	/**
	 * Removes every guide whose sex differs from the given value.
	 * @param list
	 * @param value
	 */
	public static void deleteOtherSex(List<?> list,String value){
		try {
			// After a removal, i-- makes the next pass re-check the element that moved into slot
			// i.
			for(int i=0;i<list.size();i++){
				// An element whose sex is null is removed. A null value throws before anything is
				// removed, and the catch swallows the error.
				String selSex = ((GuideInnerInfo)list.get(i)).sex;
				if(!value.equals(selSex)){
					list.remove(i--);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every guide whose car flag differs from the given value.
	 * @param list
	 * @param value
	 */
	public static void deleteOtherCar(List<?> list,int value){
		try {
			// Any element that is not a GuideInnerInfo stops the loop, leaving the list partly
			// filtered.
			for(int i=0;i<list.size();i++){
				int selCar = ((GuideInnerInfo)list.get(i)).hasCar;
				if(value != selCar){
					list.remove(i--);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
