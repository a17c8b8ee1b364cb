package com.mirodor.google6.fileham;

// 이벤트 페이지(url)를 닫기 버튼과 함께 보여준다
public class ActivityEventPopup extends ActivityGCMPopup2 {
}
