/*
 * Holds session-wide state on one static instance: the login result, vehicle and state lists, the
 * work order list, the current work order with its detail list, and a notification object.
 * Activities reach it through GlobalContainer. The report screens read getLoginResult from it to
 * build their request URLs.
 */
package com.selrelia.foramobil;

import android.app.Application;
import android.content.res.Configuration;

import com.selrelia.foramobil.datamodel.ForaNotification;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.datamodel.States;
import com.selrelia.foramobil.datamodel.Vehicle;
import com.selrelia.foramobil.datamodel.WorkOrder;
import com.selrelia.foramobil.datamodel.WorkOrderDetail;

import java.util.ArrayList;
import java.util.List;

public class ForaApplication extends Application {
    /**
     * Created with new when the class loads; the activities shown read session state through this
     * one instance.
     */
    public  static final ForaApplication GlobalContainer = new ForaApplication();

    public ForaNotification fromNotificationObject;
    /**
     * Starts as false; nothing in this class changes it.
     */
    public boolean isLoggedIn = false;
    /**
     * Null until setLoginResult runs; the callers shown check for null before using it.
     */
    public LoginResult loginResult;
    public List<Vehicle> vehicle;
    public List<States> state;
    /**
     * The work order list, the current work order and the detail list start as empty objects, so
     * reads before any setter never return null. loginResult, vehicle and state start as null.
     */
    public List<WorkOrder> workOrderList = new ArrayList<WorkOrder>();
    public WorkOrder currentWorkorder = new WorkOrder();

    public List<WorkOrderDetail> getCurrentWorkOrderDetailList() {
        return currentWorkOrderDetailList;
    }

    public void setCurrentWorkOrderDetailList(List<WorkOrderDetail> currentWorkOrderDetailList) {
        this.currentWorkOrderDetailList = currentWorkOrderDetailList;
    }

    public List<WorkOrderDetail> currentWorkOrderDetailList = new ArrayList<WorkOrderDetail>();

    public WorkOrder getCurrentWorkorder() {
        return currentWorkorder;
    }

    public void setCurrentWorkorder(WorkOrder currentWorkorder) {
        this.currentWorkorder = currentWorkorder;
    }

    /**
     * The lifecycle overrides only call through to Application.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }
    public List<Vehicle> getVehicleList() {
        return vehicle;
    }

    public void setVehicleList(List<Vehicle> vehicle) {
        this.vehicle = vehicle;
    }

    public List<States> getStatesList() {
        return state;
    }

    public void setStatesList(List<States> state) {
        this.state = state;
    }

    public List<WorkOrder> getWorkOrderList() {
        return workOrderList;
    }

    public void setWorkOrderList(List<WorkOrder> workOrderList) {
        this.workOrderList = workOrderList;
    }

    public ForaNotification getFromNotificationObject() {
        return fromNotificationObject;
    }

    public void setFromNotificationObject(ForaNotification fromNotificationObject) {
        this.fromNotificationObject = fromNotificationObject;
    }
}
