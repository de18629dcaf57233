package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

public class InformationPageData implements Serializable{
	
}
